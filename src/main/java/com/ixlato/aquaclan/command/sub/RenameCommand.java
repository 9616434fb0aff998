/*
 * Renames the sender's clan. Only the leader may do it, and the new name is checked by
 * CommandHelper.validateName. The configured rename cost is charged to the clan, and then
 * plugin.clans().rename applies the new name. The old name is captured before renaming so the
 * success message can show both.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan rename <name>} — rename the clan (cost is configurable). */
public final class RenameCommand implements SubCommand {

    @Override public String name() { return "rename"; }

    @Override public List<String> aliases() { return Collections.singletonList("modtag"); }

    @Override public String permission() { return "aquaclan.rename"; }

    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan rename <name>");
            return;
        }
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        if (!CommandHelper.isLeader(clan, player)) {
            plugin.messages().send(player, "clan.not-leader");
            return;
        }

        String newName = args[1];
        // validateName returns a message key on failure or null when the name passes; the key is
        // sent with the name and the configured length bounds so any placeholder it uses is
        // filled.
        String invalid = CommandHelper.validateName(plugin, newName);
        if (invalid != null) {
            plugin.messages().send(player, invalid, "%name%", newName,
                    "%min%", String.valueOf(plugin.settings().nameMinLength()),
                    "%max%", String.valueOf(plugin.settings().nameMaxLength()));
            return;
        }
        // Charging comes after validation so a rejected name costs nothing; chargeClan is given
        // the clan, not the player.
        if (!CommandHelper.chargeClan(plugin, clan, plugin.settings().costRename())) {
            plugin.messages().send(player, "bank.not-enough-funds");
            return;
        }

        // Read before rename, because afterwards clan.name() would return the new name.
        String old = clan.name();
        if (!plugin.clans().rename(clan, newName)) return;
        plugin.messages().send(player, "rename.success", "%old%", old, "%clan%", newName);
    }
}
