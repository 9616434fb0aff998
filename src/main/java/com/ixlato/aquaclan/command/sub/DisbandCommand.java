package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan disband [confirm]} — deletes the clan (leader only). */
public final class DisbandCommand implements SubCommand {

    @Override public String name()                { return "disband"; }
    @Override public String permission()          { return "aquaclan.disband"; }
    @Override public boolean playerOnly()         { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        if (!CommandHelper.isLeader(clan, player)) {
            plugin.messages().send(player, "clan.not-leader");
            return;
        }

        // With confirmation enabled, only a second argument of "confirm" (in any case) continues.
        // Anything else just shows the prompt again.
        if (plugin.settings().disbandConfirm()
                && (args.length < 2 || !args[1].equalsIgnoreCase("confirm"))) {
            plugin.messages().send(player, "disband.confirm");
            return;
        }

        // disband also clears the clan's pending invites. If it reports failure, nothing else
        // happens: no notice, cooldown or success message.
        if (!plugin.clans().disband(clan, player.getUniqueId())) return;

        // Members are notified from the clan's member list, which disband leaves intact. The
        // leader is skipped because they get the success message instead.
        for (UUID member : clan.memberIds()) {
            Player online = Bukkit.getPlayer(member);
            if (online != null && !online.equals(player)) {
                plugin.messages().send(online, "disband.notify", "%clan%", clan.name());
            }
        }

        // Disband cooldown: the leader cannot recreate a clan immediately.
        plugin.cooldowns().set(player.getUniqueId(), "create",
                plugin.settings().disbandCooldownSeconds());

        plugin.messages().send(player, "disband.success", "%clan%", clan.name());
    }
}
