/*
 * Prints the roster of a named clan, or of the sender's own clan when no name is given. It sends a
 * header with the clan name and size, then one line per member with the cached name, role display
 * and online state.
 */
package com.ixlato.aquaclan.command.sub.member;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanRole;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan member list [clan]} — shows a clan's members and online status. */
public final class MemberListCommand implements SubCommand {

    @Override public String name() { return "list"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // A second argument picks a clan by name, e.g. list Foo looks up Foo; otherwise clanOrNull
        // supplies the sender's clan.
        Clan clan = args.length >= 2
                ? plugin.clans().getByName(args[1])
                : CommandHelper.clanOrNull(plugin, player);
        // The failure message follows the lookup path: a missing named clan echoes the typed name,
        // while a sender without a clan gets an empty %clan%.
        if (clan == null) {
            plugin.messages().send(player,
                    args.length >= 2 ? "info.not-found" : "clan.not-in-clan",
                    "%clan%", args.length >= 2 ? args[1] : "");
            return;
        }

        plugin.messages().send(player, "member.list-header",
                "%clan%", clan.name(), "%count%", String.valueOf(clan.size()));
        for (UUID memberId : clan.memberIds()) {
            ClanRole role = clan.roleOf(memberId);
            // Online means Bukkit can find the UUID among current players.
            boolean online = Bukkit.getPlayer(memberId) != null;
            plugin.messages().send(player, "member.list-line",
                    "%name%", plugin.names().get(memberId),
                    "%role%", role.display(),
                    "%status%", online ? plugin.messages().raw("member.online") : plugin.messages().raw("member.offline"));
        }
    }
}
