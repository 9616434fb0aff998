/*
 * Hands listeners both sides of a kick, the member doing it and the member being removed, along
 * with their clan, before the kick takes effect; setting cancelled to true stops it.
 */
package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;

import java.util.UUID;

import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/** Fired before a member is kicked from a clan. Cancellable. */
public final class ClanKickEvent extends ClanEvent implements Cancellable {

    /**
     * One list for this event class, returned by both getHandlers and getHandlerList.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * The member who kicks, and the member being kicked.
     */
    private final UUID actor;
    /**
     * Kept as a UUID apart from the actor; nothing here checks that the two differ.
     */
    private final UUID target;
    private boolean cancelled;

    public ClanKickEvent(Clan clan, UUID actor, UUID target) {
        super(clan);
        this.actor = actor;
        this.target = target;
    }

    public UUID getActor() { return actor; }
    public UUID getTarget() { return target; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
