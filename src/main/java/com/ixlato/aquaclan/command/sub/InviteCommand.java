/*
 * Starts a clan invite, either directly from a name argument or through a chat prompt whose answer
 * goes to the same invite service call. Tab completion lists online players who are not in any
 * clan.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /clan invite [player]} — sends an invite. Without a name, the
 * player is asked for it through chat input.
 */
public final class InviteCommand implements SubCommand {

    @Override public String name()          { return "invite"; }
    @Override public String permission()    { return "aquaclan.invite"; }
    @Override public boolean playerOnly()   { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (args.length < 2) {
            // This clan check only guards opening the prompt; the direct path with a name leaves
            // all checks to the invite service.
            if (plugin.clans().getByPlayer(player.getUniqueId()) == null) {
                plugin.messages().send(player, "clan.not-in-clan");
                return;
            }
            // The callback receives the answering player and their chat text, so the invite is
            // sent when the player replies, not when the command runs.
            plugin.chatInput().request(player, "invite",
                    (p, input) -> plugin.inviteService().request(p, input));
            return;
        }
        plugin.inviteService().request(player, args[1]);
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        List<String> names = new ArrayList<String>();
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (!plugin.clans().hasClan(online.getUniqueId())) names.add(online.getName());
        }
        return names;
    }
}
