/*
 * Opens the menu registered under the id invites for the sender, and reports when that menu cannot
 * be opened.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /clan invites} — opens the own-invites menu.
 */
public final class InvitesCommand implements SubCommand {

    private static final String MENU = "invites";

    @Override public String name()                { return "invites"; }
    @Override public List<String> aliases()       { return Arrays.asList("invitations", "requests"); }
    @Override public String permission()          { return "aquaclan.invites"; }
    @Override public boolean playerOnly()         { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // When open returns false, the reply names the menu id that was tried, so a missing or
        // misnamed menu shows up in the message.
        if (!plugin.menus().open(player, MENU)) {
            plugin.messages().send(player, "menu.not-found", "%menu%", MENU);
        }
    }
}
