/*
 * Flips one clan setting for a member whose rank has MANAGE_SETTINGS. It reads the current value,
 * falling back to the key's default, inverts it and stores the result through the clan manager.
 * The confirmation shows the new value and is sent only when the change succeeds.
 */
package com.ixlato.aquaclan.command.sub.settings;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /clan settings toggle <key>} — flips a setting.
 */
public final class SettingsToggleCommand implements SubCommand {

    @Override public String name()       { return "toggle"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan settings toggle <key>");
            return;
        }
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        if (!CommandHelper.can(clan, player, RolePermission.MANAGE_SETTINGS)) {
            plugin.messages().send(player, "clan.no-permission-rank"); return;
        }
        String key = args[1].toLowerCase(Locale.ROOT);
        if (!SettingsGroup.KEYS.contains(key)) {
            plugin.messages().send(player, "settings.unknown-key", "%key%", key); return;
        }
        // When a setting was never stored, the default decides the starting point. For example, an
        // unset join_notify reads as true and becomes false, while an unset open reads as false
        // and becomes true.
        boolean next = !clan.setting(key, SettingsGroup.defaultFor(key));
        // When changeSetting returns false, execute ends here without sending any confirmation.
        if (!plugin.clans().changeSetting(clan, key, next)) return;
        plugin.messages().send(player, "settings.updated",
                "%key%", key,
                "%value%", next ? plugin.messages().raw("settings.enabled") : plugin.messages().raw("settings.disabled"));
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        // Only the key argument gets suggestions, taken from the shared KEYS list.
        if (args.length == 2) return SettingsGroup.KEYS;
        return Collections.emptyList();
    }
}
