/*
 * Lets a player abort a pending chat prompt with the cancel argument, and offers that word as the
 * only tab completion.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /clan input cancel} — aborts a pending chat prompt.
 */
public final class InputCommand implements SubCommand {

    @Override public String name()          { return "input"; }
    @Override public String permission()    { return "aquaclan.command"; }
    @Override public boolean playerOnly()   { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // The argument is lowercased with Locale.ROOT, so CANCEL also works. Any other argument,
        // or none, falls through to the usage message.
        if (args.length >= 2 && args[1].toLowerCase(Locale.ROOT).equals("cancel")) {
            // cancel returns false when nothing was cancelled; only then does the player get a
            // reply here.
            if (!plugin.chatInput().cancel(player)) {
                plugin.messages().send(player, "input.none");
            }
            return;
        }
        plugin.messages().send(player, "general.usage", "%usage%", "/clan input cancel");
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        // A completion is offered only while the second argument is being typed.
        return args.length == 2 ? Collections.singletonList("cancel") : Collections.emptyList();
    }
}
