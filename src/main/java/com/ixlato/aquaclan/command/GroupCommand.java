/*
 * Handles a two-level /clan <group> <action> command. Subclasses register children into the
 * group's own name-and-alias map. execute and complete look up args[1], apply the same player-only
 * and permission checks as the root dispatcher, and pass the args minus the group word to the
 * child. Missing or unknown actions go to onEmpty, which subclasses may override.
 */
package com.ixlato.aquaclan.command;

import com.ixlato.aquaclan.AquaClan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * A {@code /clan <group> <action>} container. Subclasses register their children; the group itself
 * is the {@link SubCommand} handed to the dispatcher. Child actions receive the args starting at
 * the action, so each child reads its own usage naturally.
 */
public abstract class GroupCommand implements SubCommand {

    /**
     * Each group owns its own map, so child names only need to be unique within the group.
     */
    private final Map<String, SubCommand> children = new LinkedHashMap<>();

    protected final void register(SubCommand child) {
        children.put(child.name(), child);
        for (String alias : child.aliases()) {
            children.put(alias, child);
        }
    }

    /** Shown for a missing/unknown action. The default sends this group's usage line. */
    protected void onEmpty(AquaClan plugin, CommandSender sender, String[] args) {
        plugin.messages().send(sender, "general.usage", "%usage%", "/clan " + name() + " <action>");
    }

    @Override
    public boolean playerOnly() {
        // Groups are player-only by default; the root dispatcher checks this before execute is
        // ever called.
        return true;
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        if (args.length < 2) {
            onEmpty(plugin, sender, args);
            return;
        }
        SubCommand child = children.get(args[1].toLowerCase(Locale.ROOT));
        if (child == null) {
            onEmpty(plugin, sender, args);
            return;
        }
        if (child.playerOnly() && !(sender instanceof Player)) {
            plugin.messages().send(sender, "general.player-only");
            return;
        }
        if (!sender.hasPermission(child.permission())) {
            plugin.messages().send(sender, "general.no-permission");
            return;
        }
        // e.g. /clan home set base arrives as ["home", "set", "base"] and the child gets ["set",
        // "base"], keeping the action at index 0 just as the root passes it.
        child.execute(plugin, sender, shift(args));
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        // Two args means the action word is being typed, so the permitted child keys matching its
        // prefix are suggested.
        if (args.length == 2) {
            String prefix = args[1].toLowerCase(Locale.ROOT);
            List<String> matches = new ArrayList<>();
            for (Map.Entry<String, SubCommand> entry : children.entrySet()) {
                if (entry.getKey().startsWith(prefix) && player.hasPermission(entry.getValue().permission())) {
                    matches.add(entry.getKey());
                }
            }
            return matches;
        }
        SubCommand child = children.get(args[1].toLowerCase(Locale.ROOT));
        if (child == null || !player.hasPermission(child.permission())) {
            return new ArrayList<>();
        }
        return child.complete(plugin, player, shift(args));
    }

    private String[] shift(String[] args) {
        // Needs no empty-array guard: both call sites reach it only after reading args[1], so args
        // holds at least two entries.
        return Arrays.copyOfRange(args, 1, args.length);
    }
}
