/*
 * Removes a named clan home for members whose rank has the home-management permission, then saves
 * the clan and confirms. Tab completion offers the names of the player's clan homes, or nothing
 * when the player has no clan.
 */
package com.ixlato.aquaclan.command.sub.home;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan home delete [name]} — removes a clan home. */
public final class HomeDeleteCommand implements SubCommand {

    @Override
    public String name() {
        return "delete";
    }

    @Override
    public List<String> aliases() {
        return Collections.singletonList("del");
    }

    @Override
    public String permission() {
        return "aquaclan.delhome";
    }

    @Override
    public boolean playerOnly() {
        return true;
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) {
            return;
        }
        if (!CommandHelper.can(clan, player, RolePermission.MANAGE_HOMES)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }

        // Defaults to "home" when no name is given; a missing home is reported by name before
        // anything is removed.
        String name = args.length >= 2 ? args[1] : "home";
        if (clan.home(name) == null) {
            plugin.messages().send(player, "home.none", "%name%", name);
            return;
        }
        clan.removeHome(name);
        // The clan is saved immediately after the removal.
        plugin.clans().save(clan);
        plugin.messages().send(player, "home.deleted", "%name%", name);
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        Clan clan = CommandHelper.clanOrNull(plugin, player);
        // A new list is returned in both cases, so callers can change it without touching the
        // clan's home map.
        return clan == null ? new ArrayList<>() : new ArrayList<>(clan.homes().keySet());
    }
}
