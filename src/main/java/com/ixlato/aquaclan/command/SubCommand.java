package com.ixlato.aquaclan.command;

import com.ixlato.aquaclan.AquaClan;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * One {@code /clan} command or command group, registered with {@link ClanCommand} or a
 * {@link GroupCommand}. Names and aliases must be lower-case, because the dispatchers lower-case
 * the typed word before the lookup.
 */
public interface SubCommand {

    /** The word after {@code /clan} (or after the group word) that selects this command. */
    String name();

    /**
     * Empty by default, so only name() selects the command.
     */
    default List<String> aliases() {
        return List.of();
    }

    /**
     * Checked with hasPermission before execute runs, so it must never be null.
     */
    String permission();

    /** Whether console senders are turned away with {@code general.player-only}. */
    boolean playerOnly();

    /**
     * Runs the command. args[0] is this command's own word, so a group child sees its action word
     * first.
     */
    void execute(AquaClan plugin, CommandSender sender, String[] args);

    /**
     * Defaults to no suggestions; implementations must return a list, never null.
     */
    default List<String> complete(AquaClan plugin, Player player, String[] args) {
        return List.of();
    }
}
