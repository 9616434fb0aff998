/*
 * Sets one clan setting to an explicit on or off value for a member whose rank has
 * MANAGE_SETTINGS. The key must be one of SettingsGroup.KEYS. The change goes through the clan
 * manager's changeSetting, and a confirmation is sent only when that call reports success.
 */
package com.ixlato.aquaclan.command.sub.settings;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /clan settings set <key> <true|false>}.
 */
public final class SettingsSetCommand implements SubCommand {

    @Override public String name()       { return "set"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // args[0] is the word "set", so "/clan settings set open true" gives three elements: set,
        // key and value.
        if (args.length < 3) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan settings set <key> <true|false>");
            return;
        }
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        if (!CommandHelper.can(clan, player, RolePermission.MANAGE_SETTINGS)) {
            plugin.messages().send(player, "clan.no-permission-rank"); return;
        }
        // The key is lower-cased first, so "Open" matches "open", and the unknown-key message
        // shows the lower-cased form.
        String key = args[1].toLowerCase(Locale.ROOT);
        if (!SettingsGroup.KEYS.contains(key)) {
            plugin.messages().send(player, "settings.unknown-key", "%key%", key); return;
        }
        // Only "true" or "on" in any letter case turns the setting on. Any other word, such as
        // "yes", turns it off.
        boolean value = args[2].equalsIgnoreCase("true") || args[2].equalsIgnoreCase("on");
        // When changeSetting returns false, execute ends here without sending any confirmation.
        if (!plugin.clans().changeSetting(clan, key, value)) return;
        plugin.messages().send(player, "settings.updated",
                "%key%", key,
                "%value%", value ? plugin.messages().raw("settings.enabled") : plugin.messages().raw("settings.disabled"));
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        // The shared KEYS list itself is returned as the suggestion list.
        if (args.length == 2) return SettingsGroup.KEYS;
        if (args.length == 3) return Arrays.asList("true", "false");
        return Collections.emptyList();
    }
}
