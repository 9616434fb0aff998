/*
 * Removes another member from the sender's clan after checking usage, clan membership and the KICK
 * permission. It finds the target by name within the clan and refuses self, the leader, and equal
 * or higher roles. It then fires a cancellable ClanKickEvent. Only if no listener cancels does it
 * remove the member, log the kick, save, and notify both players.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.api.event.ClanKickEvent;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanRole;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan kick player} — removes a member. */
public final class KickCommand implements SubCommand {

    @Override public String name()                { return "kick"; }
    @Override public String permission()          { return "aquaclan.kick"; }
    @Override public boolean playerOnly()         { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan kick <player>");
            return;
        }
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        if (!CommandHelper.can(clan, player, RolePermission.KICK)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }

        // findMember searches only this clan, so null covers both an unknown name and a player who
        // is not in it.
        UUID target = CommandHelper.findMember(plugin, clan, args[1]);
        if (target == null) {
            plugin.messages().send(player, "kick.not-member", "%name%", args[1]);
            return;
        }
        if (target.equals(player.getUniqueId())) {
            plugin.messages().send(player, "kick.cannot-self");
            return;
        }
        if (clan.leader().equals(target)) {
            plugin.messages().send(player, "kick.cannot-leader");
            return;
        }
        // Roles only kick below themselves.
        ClanRole targetRole = clan.roleOf(target);
        // atLeast blocks kicking anyone of the same rank or higher, so a moderator cannot kick
        // another moderator. A target with no role skips this check.
        if (targetRole != null && targetRole.atLeast(clan.roleOf(player.getUniqueId()))) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }

        ClanKickEvent kickEvent =
                new ClanKickEvent(
                        clan, player.getUniqueId(), target);
        // The event fires before any change, so a cancelling listener leaves the clan untouched,
        // and the sender gets no message from this command.
        Bukkit.getPluginManager().callEvent(kickEvent);
        if (kickEvent.isCancelled()) return;

        // The display name is looked up once and reused for the log entry and both messages.
        String name = plugin.names().get(target);
        plugin.clans().leave(clan, target);
        // The log entry is added after leave and is stored by the single save that follows.
        clan.addLog(name + " was kicked by " + player.getName());
        plugin.clans().save(clan);
        plugin.messages().send(player, "kick.success", "%name%", name);

        Player online = Bukkit.getPlayer(target);
        if (online != null) {
            plugin.messages().send(online, "kick.notified", "%clan%", clan.name());
        }
    }
}
