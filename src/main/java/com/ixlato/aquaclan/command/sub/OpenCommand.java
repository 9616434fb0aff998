/*
 * Implements the open subcommand. Given a menu key and an optional clan name, it resolves a target
 * clan and asks the menu registry to open that menu for the player. The menu is bound to a
 * MenuContext built from the plugin and that clan. Tab completion offers menu names for the second
 * argument and clan names for the third.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.menu.MenuContext;
import com.ixlato.aquaclan.model.Clan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /clan open <menu> [clan]} — opens a menu by its key, optionally targeting a
 * specific clan. Without a clan argument the player's own clan is used.
 */
public final class OpenCommand implements SubCommand {

    @Override public String name() { return "open"; }

    @Override public List<String> aliases() { return Arrays.asList("menu", "gui"); }

    @Override public String permission() { return "aquaclan.open"; }

    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        // The unchecked cast assumes a player sender, which playerOnly() declares.
        Player player = (Player) sender;
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan open <menu> [clan]");
            // Listing plugin.menus().names() after the usage line shows which keys args[1] may
            // take.
            plugin.messages().send(player, "menu.available", "%menus%", String.join(", ", plugin.menus().names()));
            return;
        }

        // args[0] is the subcommand word itself, so the menu key is args[1] and the clan name
        // args[2]; e.g. "/clan open info Foo" gives args {open, info, Foo}.
        String menu = args[1];
        Clan target = null;
        if (args.length >= 3) {
            target = plugin.clans().getByName(args[2]);
            if (target == null) {
                plugin.messages().send(player, "info.not-found", "%clan%", args[2]);
                return;
            }
        } else {
            // This result is passed on without a null check, unlike the named lookup above.
            target = plugin.clans().getByPlayer(player.getUniqueId());
        }

        // A false result from open is reported as an unknown menu, followed by the list of valid
        // keys.
        if (!plugin.menus().open(player, menu, MenuContext.of(plugin, target))) {
            plugin.messages().send(player, "menu.not-found", "%menu%", menu);
            plugin.messages().send(player, "menu.available", "%menus%", String.join(", ", plugin.menus().names()));
        }
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        // args.length counts the subcommand word, so 2 means the menu key is being typed and 3 the
        // clan name.
        if (args.length == 2) return plugin.menus().names();
        if (args.length == 3) {
            List<String> names = new ArrayList<>();
            for (Clan c : plugin.clans().all()) names.add(c.name());
            return names;
        }
        return Collections.emptyList();
    }
}
