/*
 * Declines clan invites. execute forwards the optional clan name or "all" to the invite service,
 * or null when omitted. Completion offers "all" followed by the clans whose invites the player
 * holds.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.ClanInvite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /clan deny [clan|all] */
public final class DenyCommand implements SubCommand {

    @Override
    public String name() {
        return "deny";
    }

    @Override
    public List<String> aliases() {
        return Collections.singletonList("reject");
    }

    @Override
    public String permission() {
        return "aquaclan.deny";
    }

    @Override
    public boolean playerOnly() {
        return true;
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // This command only forwards args[1]; telling "all" apart from a single clan name is left
        // to inviteService().deny.
        plugin.inviteService().deny(player, args.length >= 2 ? args[1] : null);
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        // Suggestions are given only for the first argument after "deny", with "all" listed first
        // and no filtering by typed prefix.
        if (args.length != 2) {
            return Collections.emptyList();
        }

        List<String> names = new ArrayList<>();
        names.add("all");
        for (ClanInvite invite : plugin.invites().received(player.getUniqueId())) {
            names.add(invite.clanName());
        }

        return names;
    }
}
