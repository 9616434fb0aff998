package com.ixlato.aquaclan.api.command;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A sub-command that a third-party plugin can register under {@code /clan}.
 * Register it with {@link com.ixlato.aquaclan.api.AquaClanAPI#registerCommand(ClanSubCommand)}.
 */
public interface ClanSubCommand {

    /**
     * Primary label of this sub-command under /clan.
     */
    @NotNull String name();

    /**
     * Empty by default, so only name() identifies the command.
     */
    default @NotNull List<String> aliases() { return Collections.emptyList(); }

    /** Permission required to run, or {@code null} if none. */
    default @Nullable String permission() { return null; }

    /** Whether only players may run it. */
    default boolean playerOnly() { return true; }

    void execute(@NotNull CommandSender sender, @NotNull String[] args);

    /**
     * Defaults to no suggestions; implementations must return a list, never null.
     */
    default @NotNull List<String> tabComplete(@NotNull CommandSender sender, @NotNull String[] args) {
        return Collections.emptyList();
    }
}
