/*
 * Lowers a clan member's role by one step. The sender needs a clan and the DEMOTE permission, and
 * the target must be another member found by name whose current role ranks below the sender's.
 * demoted() supplies the next lower role; when it returns the same role, the target is already at
 * the lowest rank and the sender is told so. setRole applies the change, and tab completion lists
 * the member names of the sender's clan.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanRole;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /clan demote <player> */
public final class DemoteCommand implements SubCommand {

    @Override
    public String name() {
        return "demote";
    }

    @Override
    public String permission() {
        return "aquaclan.demote";
    }

    @Override
    public boolean playerOnly() {
        return true;
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan demote <player>");
            return;
        }

        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) {
            return;
        }

        if (!CommandHelper.can(clan, player, RolePermission.DEMOTE)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }

        UUID target = CommandHelper.findMember(plugin, clan, args[1]);
        // An unknown name and the sender's own name both produce the demote.invalid message.
        if (target == null || target.equals(player.getUniqueId())) {
            plugin.messages().send(player, "demote.invalid", "%name%", args[1]);
            return;
        }

        ClanRole current = clan.roleOf(target);
        // Roles only demote below themselves, as with kick.
        if (current.atLeast(clan.roleOf(player.getUniqueId()))) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }
        ClanRole demoted = current.demoted();
        if (demoted == current) {
            plugin.messages().send(player, "demote.min", "%name%", plugin.names().get(target));
            return;
        }

        plugin.clans().setRole(clan, target, demoted);
        plugin.messages().send(player, "demote.success",
                "%name%", plugin.names().get(target),
                "%role%", demoted.display());
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        // Completion ignores the argument position and the typed prefix. It also includes the
        // sender's own name, which execute rejects.
        Clan clan = CommandHelper.clanOrNull(plugin, player);
        List<String> names = new ArrayList<>();
        if (clan != null) {
            for (UUID member : clan.memberIds()) {
                names.add(plugin.names().get(member));
            }
        }
        return names;
    }
}
