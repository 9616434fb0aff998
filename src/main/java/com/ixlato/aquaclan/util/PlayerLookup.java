/*
 * Finds a player's uuid and name by trying, in order, an exact online match, the plugin's name
 * cache and an asynchronous OfflinePlayer lookup. The first two call the callback at once on the
 * caller's thread. The third calls it later through the global scheduler, after storing the result
 * in the name cache. For a name that has never played, it passes null instead.
 */
package com.ixlato.aquaclan.util;

import com.ixlato.aquaclan.AquaClan;

import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/** Resolves an online or known player by name, doing the offline lookup asynchronously. */
public final class PlayerLookup {

    public static final class Target {
        private final UUID uuid;
        private final String name;
        private final boolean online;

        private Target(UUID uuid, String name, boolean online) {
            this.uuid = uuid;
            this.name = name;
            this.online = online;
        }

        public UUID uuid() { return uuid; }
        public String name() { return name; }
        public boolean online() { return online; }
    }

    public static void resolve(AquaClan plugin, String name, Consumer<Target> callback) {
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) {
            callback.accept(new Target(online.getUniqueId(), online.getName(), true));
            return;
        }
        UUID cached = plugin.names().lookup(name);
        if (cached != null) {
            callback.accept(new Target(cached, plugin.names().get(cached), false));
            return;
        }
        plugin.scheduler().async(() -> {
            OfflinePlayer offline = Bukkit.getOfflinePlayer(name);
            // Only players who have joined before count; anyone else gives a null uuid and so a
            // null callback.
            UUID uuid = offline.hasPlayedBefore() ? offline.getUniqueId() : null;
            String resolvedName = offline.getName() == null ? name : offline.getName();
            // The cache store and the callback run on the global scheduler rather than on the
            // async thread.
            plugin.scheduler().global(() -> {
                if (uuid == null) {
                    callback.accept(null);
                    return;
                }
                plugin.names().store(uuid, resolvedName);
                callback.accept(new Target(uuid, resolvedName, Bukkit.getPlayer(uuid) != null));
            });
        });
    }
}
