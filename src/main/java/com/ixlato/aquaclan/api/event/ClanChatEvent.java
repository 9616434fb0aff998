package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Fired when a member sends a clan chat message, before it is shown. Usually fired from the
 * asynchronous chat thread, so listeners must not touch the world. Cancellable; a listener may
 * also change the message.
 */
public final class ClanChatEvent extends ClanEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final UUID sender;
    private String message;
    private boolean cancelled;

    public ClanChatEvent(Clan clan, UUID sender, String message) {
        // Chat events are asynchronous unless a plugin made the player chat from the main thread;
        // the flag must match the firing thread.
        super(clan, !Bukkit.isPrimaryThread());
        this.sender = sender;
        this.message = message;
    }

    public UUID getSender() { return sender; }
    public String getMessage() { return message; }
    /** Replaces the text that is shown; it is still shown as typed, without colour codes. */
    public void setMessage(String message) { this.message = message; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
