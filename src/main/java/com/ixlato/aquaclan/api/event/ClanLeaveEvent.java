/*
 * Records that a player, given by UUID, has left the clan held by the base event. It cannot be
 * cancelled and keeps its own static handler list, as Bukkit expects of each event class.
 */
package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;

import java.util.UUID;

import org.bukkit.event.HandlerList;

/** Fired when a player leaves a clan. */
public final class ClanLeaveEvent extends ClanEvent {

    private static final HandlerList HANDLERS = new HandlerList();

    private final UUID player;

    public ClanLeaveEvent(Clan clan, UUID player) {
        super(clan);
        this.player = player;
    }

    public UUID getPlayer() { return player; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
