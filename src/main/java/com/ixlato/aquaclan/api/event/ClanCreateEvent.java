package com.ixlato.aquaclan.api.event;

import java.util.UUID;

import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Fired before a clan is created. No clan exists yet, so {@link #getClan()} is null; use
 * getName() and getLeader(). Cancellable.
 */
public final class ClanCreateEvent extends ClanEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final String name;
    private final UUID leader;
    private boolean cancelled;

    public ClanCreateEvent(String name, UUID leader) {
        super(null);
        this.name = name;
        this.leader = leader;
    }

    public String getName() { return name; }
    public UUID getLeader() { return leader; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
