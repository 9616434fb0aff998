/*
 * Searches the sender's clan roster for names that contain a query, ignoring case, and prints each
 * match with its role. When nothing matches, it reports the query instead.
 */
package com.ixlato.aquaclan.command.sub.member;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan member search [query]} — substring search over the sender's clan members. */
public final class MemberSearchCommand implements SubCommand {

    @Override public String name() { return "search"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;

        // The query and the names are both lowercased with Locale.ROOT, so ab matches Abby. With
        // no query, the empty string matches every member.
        String query = args.length >= 2 ? args[1].toLowerCase(Locale.ROOT) : "";
        int found = 0;
        for (UUID memberId : clan.memberIds()) {
            String memberName = plugin.names().get(memberId);
            if (query.isEmpty() || memberName.toLowerCase(Locale.ROOT).contains(query)) {
                plugin.messages().send(player, "member.search-line",
                        "%name%", memberName, "%role%", clan.roleOf(memberId).display());
                // The counter only decides whether the empty-result message is sent.
                found++;
            }
        }
        if (found == 0) {
            // The echoed query keeps its casing as typed, not the lowercased form.
            plugin.messages().send(player, "member.search-empty", "%query%",
                    args.length >= 2 ? args[1] : "");
        }
    }
}
