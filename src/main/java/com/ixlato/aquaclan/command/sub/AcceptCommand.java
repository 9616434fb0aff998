/*
 * Handles a player accepting a clan invite. execute passes the optional clan name to the invite
 * service, and tab completion lists the names of clans whose invites the player has received.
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

/** /clan accept [clan] */
public final class AcceptCommand implements SubCommand {

    @Override
    public String name() {
        return "accept";
    }

    @Override
    public List<String> aliases() {
        return Collections.singletonList("join");
    }

    @Override
    public String permission() {
        return "aquaclan.accept";
    }

    @Override
    public boolean playerOnly() {
        return true;
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // args[0] is the subcommand word itself, so the clan name is args[1]; a bare "/clan
        // accept" passes null and leaves the choice of invite to the invite service.
        plugin.inviteService().accept(player, args.length >= 2 ? args[1] : null);
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        // Suggestions are given only for the argument right after "accept", and they are not
        // filtered by what has been typed so far.
        if (args.length != 2) {
            return Collections.emptyList();
        }

        List<String> names = new ArrayList<>();
        for (ClanInvite invite : plugin.invites().received(player.getUniqueId())) {
            names.add(invite.clanName());
        }

        return names;
    }
}
