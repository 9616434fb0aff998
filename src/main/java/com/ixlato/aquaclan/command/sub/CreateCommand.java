/*
 * Creates a clan either directly from "/clan create <name>" or, with no name given, by prompting
 * the player to type the tag in chat. Both paths end in ClanCreator.create.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.manager.ClanCreator;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /clan create [name] */
public final class CreateCommand implements SubCommand {

    @Override
    public String name() {
        return "create";
    }

    @Override
    public String permission() {
        return "aquaclan.create";
    }

    @Override
    public boolean playerOnly() {
        return true;
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;

        if (args.length < 2) {
            // Interactive flow: the player types the tag into chat.
            if (!ClanCreator.available(plugin, player)) {
                return;
            }

            plugin.chatInput().request(player, "create",
                    (viewer, text) -> ClanCreator.create(plugin, viewer, text));
            return;
        }

        ClanCreator.create(plugin, player, args[1]);
    }
}
