// Stand-in for the PlaceholderAPI class me.clip.placeholderapi.expansion.PlaceholderExpansion.
package me.clip.placeholderapi.expansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * A set of placeholders %identifier_...% answered by {@link #onRequest(OfflinePlayer, String)}.
 */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** Whether the expansion stays registered across PlaceholderAPI reloads. */
    public boolean persist() {
        return false;
    }

    public boolean canRegister() {
        return true;
    }

    /** Registers the expansion with PlaceholderAPI; false when it is absent or refuses. */
    public boolean register() {
        if (!canRegister() || !(Bukkit.getPluginManager().getPlugin("PlaceholderAPI")
                instanceof standin.PlaceholderApiPlugin registry) || !registry.isEnabled()) {
            return false;
        }
        return registry.register(this);
    }

    /**
     * The value of %identifier_params%, or null to leave the placeholder as written. By default
     * asks {@link #onPlaceholderRequest(Player, String)} with the online player (or null).
     */
    public String onRequest(OfflinePlayer player, String params) {
        Player online = player == null ? null : player.getPlayer();
        return onPlaceholderRequest(online, params);
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }
}
