/*
 * Carries a clan's tag before and after a change, and listeners may cancel it through the
 * Cancellable flag.
 */
package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;

import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.Nullable;

/** Fired when a clan's tag changes. Cancellable. */
public final class ClanTagChangeEvent extends ClanEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final String oldTag;
    private final String newTag;
    /**
     * False until a listener calls setCancelled(true).
     */
    private boolean cancelled;

    /**
     * Either tag may be null; the getters return what was passed, with no defaulting.
     */
    public ClanTagChangeEvent(Clan clan, @Nullable String oldTag, @Nullable String newTag) {
        super(clan);
        this.oldTag = oldTag;
        this.newTag = newTag;
    }

    public @Nullable String getOldTag() { return oldTag; }
    public @Nullable String getNewTag() { return newTag; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
