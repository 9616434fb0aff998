/*
 * Gives listeners the clan and the UUID of the player about to join it, before membership changes;
 * cancelling it leaves the player outside the clan.
 */
package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;

import java.util.UUID;

import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/** Fired before a player joins a clan. Cancellable. */
public final class ClanJoinEvent extends ClanEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * Held as a UUID, not a Player, so a listener that needs the player object looks it up through
     * Bukkit.
     */
    private final UUID player;
    private boolean cancelled;

    public ClanJoinEvent(Clan clan, UUID player) {
        super(clan);
        this.player = player;
    }

    public UUID getPlayer() { return player; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
