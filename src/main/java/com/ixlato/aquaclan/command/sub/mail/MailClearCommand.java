/*
 * Empties the sender's clan mailbox: it resolves the sender's clan, rejects members whose role
 * lacks MANAGE_SETTINGS, clears the mail list, saves the clan and confirms to the sender.
 */
package com.ixlato.aquaclan.command.sub.mail;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan mail clear} — requires the MANAGE_SETTINGS role permission. */
public final class MailClearCommand implements SubCommand {

    @Override public String name() { return "clear"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        // The cast relies on playerOnly returning true.
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        // requireClan yields null when the sender has no clan, and this method then adds no
        // message of its own.
        if (clan == null) return;
        if (!CommandHelper.can(clan, player, RolePermission.MANAGE_SETTINGS)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }
        clan.mail().clear();
        // Without this save, the emptied list would exist only in memory.
        plugin.clans().save(clan);
        plugin.messages().send(player, "mail.cleared");
    }
}
