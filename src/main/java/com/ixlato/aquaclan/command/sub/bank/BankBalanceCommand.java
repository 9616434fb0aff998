/*
 * Reports the sender's clan bank balance: execute resolves the player's clan through
 * CommandHelper.requireClan and, when one is found, sends the bank.balance message with the
 * balance filled in.
 */
package com.ixlato.aquaclan.command.sub.bank;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class BankBalanceCommand implements SubCommand {

    @Override public String name() { return "balance"; }
    @Override public List<String> aliases() { return Collections.singletonList("bal"); }
    @Override public String permission() { return "aquaclan.bank"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        // Without a clan the command ends here and sends nothing more itself.
        if (clan == null) return;
        // Locale.ROOT keeps a dot as the decimal separator whatever the server locale, so a
        // balance of 1234.5 shows as 1234.50.
        plugin.messages().send(player, "bank.balance", "%balance%",
                String.format(Locale.ROOT, "%.2f", clan.bank()));
    }
}
