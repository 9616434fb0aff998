/*
 * Bans a named player from the sender's clan. It first requires that the sender has a clan and the
 * BAN role permission. The name is then resolved to a UUID, and the sender and the leader are
 * refused as targets. A target who is currently a member is removed through leave and, if online,
 * told with the kick message; the ban is then recorded and the clan saved. resolve tries an online
 * exact-name match, then the name cache, then the names of the clan's own members.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /clan ban <player> */
public final class BanCommand implements SubCommand {

    @Override
    public String name() {
        return "ban";
    }

    @Override
    public String permission() {
        return "aquaclan.ban";
    }

    @Override
    public boolean playerOnly() {
        return true;
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan ban <player>");
            return;
        }

        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) {
            return;
        }

        if (!CommandHelper.can(clan, player, RolePermission.BAN)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }

        UUID target = resolve(plugin, clan, args[1]);
        if (target == null) {
            plugin.messages().send(player, "general.player-not-found", "%name%", args[1]);
            return;
        }

        // Banning oneself or the leader is refused; this check runs before any membership change,
        // so a refused ban leaves the clan untouched.
        if (target.equals(player.getUniqueId()) || clan.leader().equals(target)) {
            plugin.messages().send(player, "ban.cannot", "%name%", args[1]);
            return;
        }

        if (clan.isMember(target)) {
            // A current member is taken out through leave before the ban is recorded. Only an
            // online target is notified, and offline targets get no message.
            plugin.clans().leave(clan, target);

            Player online = Bukkit.getPlayer(target);
            if (online != null) {
                plugin.messages().send(online, "kick.notified", "%clan%", clan.name());
            }
        }

        clan.ban(target);
        plugin.clans().save(clan);
        // The confirmation uses the stored name for the UUID, not the argument as typed.
        plugin.messages().send(player, "ban.success", "%name%", plugin.names().get(target));
    }

    /**
     * Tries the cheaper sources first. The final pass compares member names case-insensitively, so
     * "steve" still finds a member stored as "Steve" when neither the online lookup nor the name
     * cache matched. It returns null when all three miss.
     */
    private UUID resolve(AquaClan plugin, Clan clan, String name) {
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) {
            return online.getUniqueId();
        }

        UUID cached = plugin.names().lookup(name);
        if (cached != null) {
            return cached;
        }

        for (UUID member : clan.memberIds()) {
            if (plugin.names().get(member).equalsIgnoreCase(name)) {
                return member;
            }
        }
        return null;
    }
}
