/*
 * Handles promotion within the sender's clan. After usage, membership and PROMOTE-permission
 * checks, it resolves the named member and refuses targets whose role is at or above the sender's.
 * It then steps the target's role up once through ClanRole.promoted(). The change goes through
 * plugin.clans().setRole, and the confirmation names the new role. Completion lists the display
 * names of all clan members.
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

/** {@code /clan promote <player>} — raise a member one rank. */
public final class PromoteCommand implements SubCommand {

    @Override public String name() { return "promote"; }

    @Override public String permission() { return "aquaclan.promote"; }

    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan promote <player>");
            return;
        }
        Clan clan = CommandHelper.requireClan(plugin, player);
        // A null clan ends the command without a further message from this method.
        if (clan == null) return;

        if (!CommandHelper.can(clan, player, RolePermission.PROMOTE)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }

        UUID target = CommandHelper.findMember(plugin, clan, args[1]);
        // Promoting oneself is rejected with the same message as an unknown name.
        if (target == null || target.equals(player.getUniqueId())) {
            plugin.messages().send(player, "promote.invalid", "%name%", args[1]);
            return;
        }

        ClanRole current = clan.roleOf(target);
        // Roles only promote below themselves, as with kick.
        if (current.atLeast(clan.roleOf(player.getUniqueId()))) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }
        // promoted() returning the same role marks the top rank; e.g. a role with no higher step
        // yields "promote.max" and no role change.
        ClanRole promoted = current.promoted();
        if (promoted == current) {
            plugin.messages().send(player, "promote.max", "%name%", plugin.names().get(target));
            return;
        }

        // Only reached when the role actually changes, so a capped role is never written back.
        plugin.clans().setRole(clan, target, promoted);
        plugin.messages().send(player, "promote.success",
                "%name%", plugin.names().get(target), "%role%", promoted.display());
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        // A player with no clan gets an empty list.
        Clan clan = CommandHelper.clanOrNull(plugin, player);
        List<String> names = new ArrayList<>();
        if (clan != null) {
            for (UUID uuid : clan.memberIds()) names.add(plugin.names().get(uuid));
        }
        return names;
    }
}
