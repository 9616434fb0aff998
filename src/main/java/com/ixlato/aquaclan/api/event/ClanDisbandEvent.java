package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;

import java.util.UUID;

import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.Nullable;

/** Fired before a clan is disbanded. Cancellable. */
public final class ClanDisbandEvent extends ClanEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * The player who disbanded the clan, or null when none is named (an admin delete).
     */
    private final UUID actor;
    private boolean cancelled;

    public ClanDisbandEvent(Clan clan, @Nullable UUID actor) {
        super(clan);
        this.actor = actor;
    }

    public @Nullable UUID getActor() { return actor; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
