/*
 * Moves money from a player's economy account into their clan bank. execute checks for a clan, an
 * available economy and a positive amount, then fires a cancellable ClanBankTransactionEvent
 * before any money moves. Only after the withdrawal from the player succeeds is the bank credited,
 * saved, logged and marked dirty, and the player is then told the amount and the new balance.
 */
package com.ixlato.aquaclan.command.sub.bank;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.api.event.ClanBankTransactionEvent;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.util.Money;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class BankDepositCommand implements SubCommand {

    @Override public String name() { return "deposit"; }
    @Override public String permission() { return "aquaclan.bank"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;

        if (!plugin.economy().available()) {
            plugin.messages().send(player, "bank.no-economy");
            return;
        }
        // A missing amount argument becomes -1, so it fails the same check as a zero or negative
        // parsed value; both "deposit 0" and a bare "deposit" get bank.invalid-amount.
        double amount = args.length < 2 ? -1 : Money.parse(args[1]);
        if (amount <= 0) {
            plugin.messages().send(player, "bank.invalid-amount");
            return;
        }
        ClanBankTransactionEvent txn =
                new ClanBankTransactionEvent(
                        clan, player.getUniqueId(),
                        ClanBankTransactionEvent.Type.DEPOSIT, amount);
        Bukkit.getPluginManager().callEvent(txn);
        // A cancelled event stops the deposit before the player is charged, and no message is sent
        // in that case.
        if (txn.isCancelled()) return;
        if (!plugin.economy().withdraw(player, amount)) {
            plugin.messages().send(player, "bank.not-enough-money");
            return;
        }
        clan.setBank(clan.bank() + amount);
        plugin.clans().save(clan);
        clan.addLog(player.getName() + " deposited "
                + String.format(Locale.ROOT, "%.2f", amount));
        plugin.clans().markDirty(clan);
        plugin.messages().send(player, "bank.deposited",
                "%amount%", String.format(Locale.ROOT, "%.2f", amount),
                "%balance%", String.format(Locale.ROOT, "%.2f", clan.bank()));
    }
}
