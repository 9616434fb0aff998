/*
 * Adapts an externally supplied ClanSubCommand to the internal SubCommand contract, lowercasing
 * its name, defaulting a null permission to aquaclan.command and stripping the leading subcommand
 * word from args before delegating.
 */
package com.ixlato.aquaclan.command;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.api.command.ClanSubCommand;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Bridges an API-registered {@link ClanSubCommand} into the internal dispatcher. */
public final class ApiSubCommand implements SubCommand {

    private final ClanSubCommand handle;

    public ApiSubCommand(ClanSubCommand handle) {
        this.handle = handle;
    }

    @Override
    public String name() {
        // Lowercased so it matches the dispatcher, which lowercases the typed word before looking
        // it up.
        return handle.name().toLowerCase();
    }

    @Override
    public List<String> aliases() {
        return handle.aliases();
    }

    @Override
    public String permission() {
        String permission = handle.permission();
        return permission == null ? "aquaclan.command" : permission;
    }

    @Override
    public boolean playerOnly() {
        return handle.playerOnly();
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        handle.execute(sender, shift(args));
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        return handle.tabComplete(player, shift(args));
    }

    private String[] shift(String[] args) {
        // Guarded because copyOfRange(args, 1, 0) on an empty array throws; e.g. ["party", "x"]
        // becomes ["x"], while ["party"] or [] become an empty array.
        return args.length <= 1 ? new String[0] : Arrays.copyOfRange(args, 1, args.length);
    }
}
