/*
 * Describes one deposit into or withdrawal from a clan bank: the clan from the base event, the
 * player's UUID, the direction and the amount. Listeners can cancel it through the Cancellable
 * flag. Bukkit finds the listeners through the static handler list, which both handler getters
 * return.
 */
package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;

import java.util.UUID;

import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/** Fired when money enters/leaves a clan bank. Cancellable. */
public final class ClanBankTransactionEvent extends ClanEvent implements Cancellable {

    public enum Type { DEPOSIT, WITHDRAW }

    private static final HandlerList HANDLERS = new HandlerList();

    private final UUID player;
    private final Type type;
    private final double amount;
    /**
     * Starts false; only setCancelled changes it.
     */
    private boolean cancelled;

    public ClanBankTransactionEvent(Clan clan, UUID player, Type type, double amount) {
        super(clan);
        this.player = player;
        this.type = type;
        this.amount = amount;
    }

    public UUID getPlayer() { return player; }
    public Type getType() { return type; }
    public double getAmount() { return amount; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
