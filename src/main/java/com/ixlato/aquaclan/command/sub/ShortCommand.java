/*
 * Opens the menu keyed "short" for the player, reporting an unknown menu if plugin.menus().open
 * returns false.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan short} — opens the {@code short} menu. */
public final class ShortCommand implements SubCommand {

    /**
     * Used both as the key to open and as the %menu% value in the failure message, so the two stay
     * in step.
     */
    private static final String MENU = "short";

    @Override public String name() { return "short"; }

    @Override public List<String> aliases() { return Arrays.asList("quick", "sm"); }

    @Override public String permission() { return "aquaclan.short"; }

    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // Unlike OpenCommand, no MenuContext is passed and any arguments are ignored.
        if (!plugin.menus().open(player, MENU)) {
            plugin.messages().send(player, "menu.not-found", "%menu%", MENU);
        }
    }
}
