/*
 * Carries a clan home that is about to be set, together with the name it will be stored under, so
 * listeners can inspect both before anything changes; calling setCancelled(true) stops the set.
 */
package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;
import com.ixlato.aquaclan.model.ClanHome;

import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/** Fired before a clan home is set, also when it replaces a home of the same name. Cancellable. */
public final class ClanHomeCreateEvent extends ClanEvent implements Cancellable {

    /**
     * Bukkit finds listeners through the static getHandlerList, so getHandlers must return this
     * same shared list.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * The name is held apart from the home object, because setting a home with a name already in
     * use replaces that home.
     */
    private final String homeName;
    private final ClanHome home;
    private boolean cancelled;

    public ClanHomeCreateEvent(Clan clan, String homeName, ClanHome home) {
        super(clan);
        this.homeName = homeName;
        this.home = home;
    }

    public String getHomeName() { return homeName; }
    public ClanHome getHome() { return home; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
