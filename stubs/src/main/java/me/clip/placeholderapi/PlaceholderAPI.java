// Stand-in for the PlaceholderAPI class me.clip.placeholderapi.PlaceholderAPI.
package me.clip.placeholderapi;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Replaces %identifier_params% placeholders through the registered expansions.
 */
public final class PlaceholderAPI {

    private PlaceholderAPI() {
    }

    /** The text with every known placeholder replaced; unknown ones stay as written. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        if (text == null || !(Bukkit.getPluginManager().getPlugin("PlaceholderAPI")
                instanceof standin.PlaceholderApiPlugin registry)) {
            return text;
        }
        return registry.setPlaceholders(player, text);
    }
}
