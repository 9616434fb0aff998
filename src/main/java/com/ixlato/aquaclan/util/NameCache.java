package com.ixlato.aquaclan.util;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * In-memory UUID to name map in both directions, filled from the server's known players and kept
 * current on join. Concurrent maps, because the chat thread and PlaceholderAPI read it too.
 */
public final class NameCache {

    private final Map<UUID, String> names = new ConcurrentHashMap<>();
    /**
     * Keyed by the lower-cased name (Locale.ROOT), so lookups ignore case.
     */
    private final Map<String, UUID> ids = new ConcurrentHashMap<>();

    /** Stores every player the server has seen; slow on large servers, so run it off the main thread. */
    public void warm() {
        for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
            String name = player.getName();
            // A player the server knows only by UUID has no name to store.
            if (name != null) store(player.getUniqueId(), name);
        }
    }

    /**
     * The player's name: the cached one, else the server's stored name (then cached), else the
     * UUID as text. Never null.
     */
    public String get(UUID uuid) {
        String cached = names.get(uuid);
        if (cached != null) return cached;
        String name = Bukkit.getOfflinePlayer(uuid).getName();
        if (name == null) return uuid.toString();
        store(uuid, name);
        return name;
    }

    /** The UUID last stored under this name, ignoring case, or null when none is known. */
    public UUID lookup(String name) {
        return ids.get(name.toLowerCase(Locale.ROOT));
    }

    /** Records a player's current name; a previous name of the same player no longer resolves. */
    public void store(UUID uuid, String name) {
        String previous = names.put(uuid, name);
        if (previous != null && !previous.equalsIgnoreCase(name)) {
            // Only drops the old name when it still points at this player.
            ids.remove(previous.toLowerCase(Locale.ROOT), uuid);
        }
        ids.put(name.toLowerCase(Locale.ROOT), uuid);
    }
}
