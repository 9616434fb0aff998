/*
 * Groups the deposit, withdraw and balance subcommands under bank by registering them in the
 * constructor. A bare bank with no subcommand is answered with the clan balance, the same way
 * BankBalanceCommand does.
 */
package com.ixlato.aquaclan.command.sub.bank;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.GroupCommand;
import com.ixlato.aquaclan.model.Clan;

import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class BankGroup extends GroupCommand {

    public BankGroup() {
        register(new BankDepositCommand());
        register(new BankWithdrawCommand());
        register(new BankBalanceCommand());
    }

    @Override public String name() { return "bank"; }
    @Override public String permission() { return "aquaclan.bank"; }

    @Override
    protected void onEmpty(AquaClan plugin, CommandSender sender, String[] args) {
        // Without a subcommand, show the clan balance.
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        // Uses the same two-decimal Locale.ROOT formatting as the balance subcommand, so both
        // paths show identical text.
        plugin.messages().send(player, "bank.balance", "%balance%",
                String.format(Locale.ROOT, "%.2f", clan.bank()));
    }
}
