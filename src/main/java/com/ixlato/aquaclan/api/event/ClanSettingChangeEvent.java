/*
 * Reports a pending change to one boolean clan setting, named by its string key, together with the
 * value it is about to take; a listener that cancels it stops the change.
 */
package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;

import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/** Fired before a clan setting (open, ally_chat, ...) is changed. Cancellable. */
public final class ClanSettingChangeEvent extends ClanEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * Names the setting as a plain string such as open or ally_chat; the event does not check it
     * against a list of known keys.
     */
    private final String key;
    /**
     * Only the new value is carried, not the one the setting has now.
     */
    private final boolean value;
    private boolean cancelled;

    public ClanSettingChangeEvent(Clan clan, String key, boolean value) {
        super(clan);
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }
    /** The value the setting is about to take. */
    public boolean getValue() { return value; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
