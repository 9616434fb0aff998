/*
 * Changes one boolean profile setting for the sender. The key must be in ProfileGroup.KEYS, the
 * value is parsed leniently, the profile store is marked dirty, and the reply names the setting's
 * display text and new state. Tab completion offers the keys, then true or false.
 */
package com.ixlato.aquaclan.command.sub.profile;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.PlayerProfile;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan profile set <key> <true|false>} — toggles a setting. */
public final class ProfileSetCommand implements SubCommand {

    @Override public String name() { return "set"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (args.length < 3) {
            plugin.messages().send(player, "general.usage",
                    "%usage%", "/clan profile set <key> <true|false>");
            return;
        }

        // The key is lowercased before the check, so PVP_ALERTS matches pvp_alerts, and the
        // unknown-key message echoes the lowercased form.
        String key = args[1].toLowerCase(Locale.ROOT);
        if (!ProfileGroup.KEYS.contains(key)) {
            plugin.messages().send(player, "profile.unknown-key", "%key%", key);
            return;
        }
        // Only true or on, in any case, give true; anything else, such as yes, sets false instead
        // of being rejected.
        boolean value = args[2].equalsIgnoreCase("true") || args[2].equalsIgnoreCase("on");

        PlayerProfile profile = plugin.profiles().get(player.getUniqueId());
        profile.setSetting(key, value);
        // The profile is changed in place and only flagged dirty; nothing is saved here.
        plugin.profiles().markDirty();

        plugin.messages().send(player, "profile.updated",
                "%key%", ProfileGroup.display(plugin, key),
                "%value%", value ? plugin.messages().raw("settings.enabled") : plugin.messages().raw("settings.disabled"));
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        // These are the full lists, not filtered by what has been typed.
        if (args.length == 2) return ProfileGroup.KEYS;
        if (args.length == 3) return Arrays.asList("true", "false");
        return Collections.emptyList();
    }
}
