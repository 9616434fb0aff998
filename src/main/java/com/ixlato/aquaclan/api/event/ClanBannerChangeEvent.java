package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;

import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.Nullable;

/** Fired before a clan's banner is set or deleted. Cancellable. */
public final class ClanBannerChangeEvent extends ClanEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * The new banner as Base64 item text, or null when the banner is being deleted.
     */
    private final String banner;
    private boolean cancelled;

    public ClanBannerChangeEvent(Clan clan, @Nullable String banner) {
        super(clan);
        this.banner = banner;
    }

    public @Nullable String getBanner() { return banner; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
