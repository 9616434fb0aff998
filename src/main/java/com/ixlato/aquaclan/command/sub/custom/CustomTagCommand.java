/*
 * Lets a clan leader set or clear the clan's custom tag. Checks run in a fixed order: feature
 * toggle, tag permission, clan membership, then leadership. With no tag argument the tag is
 * cleared for free. Otherwise the joined arguments are checked for raw length, interactive tags,
 * per-format permissions and visible length, and only then is the clan charged and the tag stored.
 * Each failed check sends one message and returns, so nothing is charged for a rejected tag.
 */
package com.ixlato.aquaclan.command.sub.custom;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.util.ColorUtil;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan custom tag …} — set, change or clear the clan tag. */
public final class CustomTagCommand implements SubCommand {

    @Override
    public String name() {
        return "tag";
    }

    @Override
    public String permission() {
        return "aquaclan.command";
    }

    @Override
    public boolean playerOnly() {
        return true;
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        // The cast relies on this command being player-only, as playerOnly() declares.
        Player player = (Player) sender;

        if (!plugin.settings().customTagEnabled()) {
            plugin.messages().send(player, "custom-tag.disabled");
            return;
        }
        if (!player.hasPermission(plugin.settings().customTagPermission())) {
            plugin.messages().send(player, "general.no-permission");
            return;
        }

        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) {
            return;
        }
        if (!CommandHelper.isLeader(clan, player)) {
            plugin.messages().send(player, "clan.not-leader");
            return;
        }

        // Bare command clears the tag and is free of charge.
        if (args.length < 2) {
            // Passing null clears the tag; if changeTag reports failure, no message is sent from
            // here.
            if (!plugin.clans().changeTag(clan, null)) {
                return;
            }
            plugin.messages().send(player, "custom-tag.cleared");
            return;
        }

        // Joins every argument after the subcommand name with single spaces, so "/clan custom tag
        // Red Fox" gives the tag "Red Fox".
        String tag = Arrays.stream(args).skip(1).collect(Collectors.joining(" "));
        // The raw length, with any formatting codes still in the string, is bounded before the tag
        // is parsed by ColorUtil.
        if (tag.length() > plugin.settings().customTagMaxRawLength()) {
            plugin.messages().send(player, "custom-tag.too-long", "%max%",
                String.valueOf(plugin.settings().customTagMaxLength()));
            return;
        }
        if (ColorUtil.hasInteractiveTags(tag)) {
            plugin.messages().send(player, "custom-tag.no-interactive");
            return;
        }
        // Each format used in the tag may map to its own permission; a null permission leaves that
        // format open to everyone, and the first denied format stops the command.
        for (String format : ColorUtil.formats(tag)) {
            String perm = plugin.settings().customTagFormatPermission(format);
            if (perm != null && !player.hasPermission(perm)) {
                plugin.messages().send(player, "custom-tag.format-denied", "%format%", format);
                return;
            }
        }
        // The minimum and maximum limits apply to the visible length from ColorUtil, which is a
        // separate count from the raw character limit checked above.
        int visible = ColorUtil.visibleLength(tag);
        if (visible < plugin.settings().customTagMinLength()) {
            plugin.messages().send(player, "custom-tag.too-short", "%min%",
                String.valueOf(plugin.settings().customTagMinLength()));
            return;
        }
        if (visible > plugin.settings().customTagMaxLength()) {
            plugin.messages().send(player, "custom-tag.too-long", "%max%",
                String.valueOf(plugin.settings().customTagMaxLength()));
            return;
        }

        // The charge comes after every validation step, so a rejected tag never costs the clan
        // anything.
        if (!CommandHelper.chargeClan(plugin, clan, plugin.settings().costCustomTag())) {
            plugin.messages().send(player, "bank.not-enough-funds");
            return;
        }
        if (!plugin.clans().changeTag(clan, tag)) {
            return;
        }
        // The log entry and markDirty run only after changeTag succeeds.
        clan.addLog(player.getName() + " changed the clan tag");
        plugin.clans().markDirty(clan);
        plugin.messages().send(player, "custom-tag.success", "%tag%", tag);
    }
}
