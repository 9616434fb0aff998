/*
 * Sets the description of the sender's clan. It checks usage, clan membership and the DESCRIPTION
 * role permission in that order, and each failed check sends one message and stops. It then joins
 * the remaining arguments, strips angle brackets, applies a 64-character limit, saves the clan and
 * confirms.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan description <text>} — sets the clan description. */
public final class DescriptionCommand implements SubCommand {

    private static final int MAX_LENGTH = 64;

    @Override public String name()                { return "description"; }
    @Override public List<String> aliases()       { return Collections.singletonList("desc"); }
    @Override public String permission()          { return "aquaclan.description"; }
    @Override public boolean playerOnly()         { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        // The cast assumes a Player sender, which is what playerOnly() declares for this command.
        Player player = (Player) sender;
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan description <text>");
            return;
        }

        Clan clan = CommandHelper.requireClan(plugin, player);
        // requireClan returns null when the player has no clan; this method then sends nothing of
        // its own and stops.
        if (clan == null) return;
        if (!CommandHelper.can(clan, player, RolePermission.DESCRIPTION)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }

        // Arguments after the subcommand word are joined with single spaces, so
        // {"description","Best","clan"} gives "Best clan". Angle brackets are removed before the
        // length check, so the 64-character limit counts the stripped text.
        String text = Arrays.stream(args).skip(1).collect(Collectors.joining(" "))
                .replace("<", "").replace(">", "");
        if (text.length() > MAX_LENGTH) {
            plugin.messages().send(player, "description.too-long", "%max%", String.valueOf(MAX_LENGTH));
            return;
        }
        clan.setDescription(text);
        plugin.clans().save(clan);
        plugin.messages().send(player, "description.success");
    }
}
