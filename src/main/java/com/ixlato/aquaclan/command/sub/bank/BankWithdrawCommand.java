/*
 * Pays money out of the clan bank into a player's economy account. execute requires a clan, the
 * MANAGE_BANK role permission, an available economy and a positive amount no larger than the bank
 * balance, then fires a cancellable ClanBankTransactionEvent. If the event goes through, the bank
 * is debited and saved before the player is paid, and then the withdrawal is logged and the clan
 * marked dirty.
 */
package com.ixlato.aquaclan.command.sub.bank;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.api.event.ClanBankTransactionEvent;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;
import com.ixlato.aquaclan.util.Money;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class BankWithdrawCommand implements SubCommand {

    @Override public String name() { return "withdraw"; }
    @Override public String permission() { return "aquaclan.bank"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;

        if (!CommandHelper.can(clan, player, RolePermission.MANAGE_BANK)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }
        if (!plugin.economy().available()) {
            plugin.messages().send(player, "bank.no-economy");
            return;
        }
        // A missing amount argument becomes -1 and is rejected along with any non-positive parsed
        // value.
        double amount = args.length < 2 ? -1 : Money.parse(args[1]);
        if (amount <= 0) {
            plugin.messages().send(player, "bank.invalid-amount");
            return;
        }
        // Funds are checked before the event fires: with a balance of 50.00, a request for 50.01
        // is refused, while exactly 50.00 is allowed and leaves 0.00.
        if (amount > clan.bank()) {
            plugin.messages().send(player, "bank.not-enough-funds");
            return;
        }
        ClanBankTransactionEvent txn =
                new ClanBankTransactionEvent(
                        clan, player.getUniqueId(),
                        ClanBankTransactionEvent.Type.WITHDRAW, amount);
        Bukkit.getPluginManager().callEvent(txn);
        if (txn.isCancelled()) return;
        clan.setBank(clan.bank() - amount);
        plugin.clans().save(clan);
        plugin.economy().deposit(player, amount);
        clan.addLog(player.getName() + " withdrew "
                + String.format(Locale.ROOT, "%.2f", amount));
        plugin.clans().markDirty(clan);
        plugin.messages().send(player, "bank.withdrew",
                "%amount%", String.format(Locale.ROOT, "%.2f", amount),
                "%balance%", String.format(Locale.ROOT, "%.2f", clan.bank()));
    }
}
