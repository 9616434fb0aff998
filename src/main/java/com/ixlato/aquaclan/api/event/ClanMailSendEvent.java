/*
 * Lets listeners see a mail and the clan whose mailbox it is headed for before it is stored, and
 * refuse it by cancelling.
 */
package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;
import com.ixlato.aquaclan.model.ClanMail;

import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/** Fired before a mail is stored in a clan's mailbox. Cancellable. */
public final class ClanMailSendEvent extends ClanEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * Stored as given, with no copy made here, so getMail returns the very object the sender
     * passed.
     */
    private final ClanMail mail;
    private boolean cancelled;

    public ClanMailSendEvent(Clan clan, ClanMail mail) {
        super(clan);
        this.mail = mail;
    }

    public ClanMail getMail() { return mail; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
