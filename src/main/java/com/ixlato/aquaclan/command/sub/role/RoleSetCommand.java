/*
 * Lets a clan member with the MANAGE_ROLES rank permission grant or revoke one permission for one
 * non-leader rank. The checks run in order (argument count, clan membership, rank permission,
 * leader target, known permission key), and each failure sends a message and stops. Only after all
 * of them pass is the clan changed, saved through the clan manager and the new value reported.
 */
package com.ixlato.aquaclan.command.sub.role;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanRole;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /clan role set <role> <permission> <true|false>} — sets one rank permission.
 */
public final class RoleSetCommand implements SubCommand {

    @Override public String name()       { return "set"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // args[0] is the word "set", so a full call such as "/clan role set member invite true"
        // gives four elements: set, role, permission and value.
        if (args.length < 4) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan role set <role> <permission> <true|false>");
            return;
        }
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        if (!CommandHelper.can(clan, player, RolePermission.MANAGE_ROLES)) {
            plugin.messages().send(player, "clan.no-permission-rank"); return;
        }
        ClanRole role = ClanRole.fromString(args[1]);
        // The leader rank cannot be edited, so its permissions cannot be changed through this
        // command.
        if (role == ClanRole.LEADER) {
            plugin.messages().send(player, "role.cannot-edit-leader"); return;
        }
        RolePermission permission = RolePermission.fromString(args[2]);
        if (permission == null) {
            plugin.messages().send(player, "role.unknown-permission", "%permission%", args[2]); return;
        }
        // Only "true" or "on" in any letter case gives true, and every other word gives false, so
        // "yes" or a typo revokes the permission.
        boolean value = args[3].equalsIgnoreCase("true") || args[3].equalsIgnoreCase("on");
        clan.setPermission(role, permission, value);
        // The change is saved right away, so it is stored before the confirmation message goes
        // out.
        plugin.clans().save(clan);
        plugin.messages().send(player, "role.updated",
                "%role%", role.display(),
                "%permission%", permission.key(),
                "%value%", value ? plugin.messages().raw("settings.enabled") : plugin.messages().raw("settings.disabled"));
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        // The suggestions leave out the leader rank, matching the rejection in execute.
        if (args.length == 2) return new ArrayList<>(Arrays.asList("co_leader", "moderator", "member"));
        if (args.length == 3) {
            List<String> perms = new ArrayList<>();
            for (RolePermission p : RolePermission.values()) perms.add(p.key());
            return perms;
        }
        if (args.length == 4) return Arrays.asList("true", "false");
        return Collections.emptyList();
    }
}
