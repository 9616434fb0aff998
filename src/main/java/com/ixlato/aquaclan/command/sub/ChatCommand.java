/*
 * Toggles clan-only chat for a player who belongs to a clan. requireClan stops players without
 * one; this method just returns on its null result. The toggle store's returned state picks the
 * enabled or disabled message.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /clan chat — toggles clan-only chat mode. */
public final class ChatCommand implements SubCommand {

    @Override
    public String name() {
        return "chat";
    }

    @Override
    public List<String> aliases() {
        return Collections.singletonList("c");
    }

    @Override
    public String permission() {
        return "aquaclan.chat";
    }

    @Override
    public boolean playerOnly() {
        return true;
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;

        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) {
            return;
        }

        // toggle returns the state after the flip, so true means clan chat has just been turned
        // on.
        boolean enabled = plugin.chatToggle().toggle(player.getUniqueId());
        plugin.messages().send(player, enabled ? "chat.enabled" : "chat.disabled");
    }
}
