package com.ixlato.aquaclan.placeholder;

import com.ixlato.aquaclan.AquaClan;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/**
 * PlaceholderAPI expansion answering {@code %aquaclan_<id>%} through {@link Placeholders#value}.
 * Only constructed when PlaceholderAPI is installed.
 */
public final class ClanExpansion extends PlaceholderExpansion {

    private final AquaClan plugin;

    public ClanExpansion(AquaClan plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "aquaclan";
    }

    /** The authors listed in plugin.yml, comma separated. */
    @Override
    public String getAuthor() {
        return String.join(", ", plugin.getDescription().getAuthors());
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    /** Kept registered across {@code /papi reload}, since the plug-in registers it only once. */
    @Override
    public boolean persist() {
        return true;
    }

    /**
     * Every id needs a player, so a request without one (a global parse) answers an empty
     * string.
     */
    @Override
    public String onRequest(OfflinePlayer player, String params) {
        if (player == null) {
            return "";
        }
        return Placeholders.value(plugin, player, params);
    }
}
