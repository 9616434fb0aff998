/*
 * Withdraws a pending invite sent by the sender's clan. Execution only checks the argument count
 * and hands the player and raw name to plugin.inviteService().revoke, which holds the remaining
 * rules. Completion lists the display names of players targeted by invites the clan has sent,
 * looked up by clan key.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanInvite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan revoke <player>} — withdraw an outstanding invite. */
public final class RevokeCommand implements SubCommand {

    @Override public String name() { return "revoke"; }

    @Override public List<String> aliases() { return Collections.singletonList("uninvite"); }

    /**
     * Shares the invite permission node, so anyone allowed to invite may also revoke.
     */
    @Override public String permission() { return "aquaclan.invite"; }

    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan revoke <player>");
            return;
        }
        plugin.inviteService().revoke(player, args[1]);
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        // Only the second argument, the player name, is completed.
        if (args.length != 2) return Collections.emptyList();
        Clan clan = CommandHelper.clanOrNull(plugin, player);
        // A player with no clan has no sent invites to list.
        if (clan == null) return Collections.emptyList();
        List<String> names = new ArrayList<>();
        for (ClanInvite invite : plugin.invites().sentBy(clan.key())) {
            names.add(plugin.names().get(invite.target()));
        }
        return names;
    }
}
