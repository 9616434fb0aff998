/*
 * Lets a member with the MANAGE_ROLES rank permission wipe the clan's stored per-rank permission
 * settings and then saves the clan. It takes no arguments beyond the subcommand word.
 */
package com.ixlato.aquaclan.command.sub.role;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /clan role sync} — reset all role permissions to their defaults.
 */
public final class RoleSyncCommand implements SubCommand {

    @Override public String name()       { return "sync"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        if (!CommandHelper.can(clan, player, RolePermission.MANAGE_ROLES)) {
            plugin.messages().send(player, "clan.no-permission-rank"); return;
        }
        // The reset works by emptying the stored role permissions rather than by writing each
        // default value back.
        clan.rolePermissions().clear();
        plugin.clans().save(clan);
        plugin.messages().send(player, "role.synced");
    }
}
