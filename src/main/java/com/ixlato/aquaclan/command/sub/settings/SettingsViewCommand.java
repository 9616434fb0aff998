/*
 * Lists every recognized clan setting with its current on or off state to any clan member, with no
 * rank check. Keys come from SettingsGroup.KEYS in list order, and a setting that was never stored
 * shows its default.
 */
package com.ixlato.aquaclan.command.sub.settings;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /clan settings view} — shows all clan settings.
 */
public final class SettingsViewCommand implements SubCommand {

    @Override public String name()       { return "view"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        plugin.messages().send(player, "settings.header", "%clan%", clan.name());
        for (String key : SettingsGroup.KEYS) {
            // Passing the default means an unset join_notify shows as enabled and the other unset
            // keys show as disabled.
            boolean value = clan.setting(key, SettingsGroup.defaultFor(key));
            plugin.messages().send(player, "settings.line",
                    "%key%", key,
                    "%value%", value ? plugin.messages().raw("settings.enabled")
                                     : plugin.messages().raw("settings.disabled"));
        }
    }
}
