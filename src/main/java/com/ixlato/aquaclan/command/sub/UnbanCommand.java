/*
 * Lifts a ban recorded on the sender's clan. After usage, membership and BAN-permission checks, it
 * scans the clan's ban list for a UUID whose display name matches the argument, ignoring case. It
 * then unbans, saves and confirms with the stored name. Completion offers the display names of all
 * banned UUIDs.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan unban <player>} — lift a clan-side ban. */
public final class UnbanCommand implements SubCommand {

    @Override public String name() { return "unban"; }

    /**
     * Reuses the ban permission node, so unbanning needs the same permission as banning.
     */
    @Override public String permission() { return "aquaclan.ban"; }

    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan unban <player>");
            return;
        }
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;

        if (!CommandHelper.can(clan, player, RolePermission.BAN)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }

        // Bans are stored by UUID, so the typed name is matched against each banned UUID's display
        // name; the first match wins, e.g. "steve" matches a banned player shown as "Steve".
        UUID target = null;
        for (UUID uuid : clan.bans()) {
            if (plugin.names().get(uuid).equalsIgnoreCase(args[1])) {
                target = uuid;
                break;
            }
        }
        if (target == null) {
            plugin.messages().send(player, "ban.not-banned", "%name%", args[1]);
            return;
        }
        clan.unban(target);
        // The unban is saved right away through the clan manager.
        plugin.clans().save(clan);
        // The confirmation uses the stored name rather than the typed one, so its capitalisation
        // follows the name lookup.
        plugin.messages().send(player, "ban.removed", "%name%", plugin.names().get(target));
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        Clan clan = CommandHelper.clanOrNull(plugin, player);
        List<String> names = new ArrayList<>();
        if (clan != null) {
            for (UUID uuid : clan.bans()) names.add(plugin.names().get(uuid));
        }
        return names;
    }
}
