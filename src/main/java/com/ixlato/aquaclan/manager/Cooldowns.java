/*
 * Tracks per-player action cooldowns as expiry timestamps in a concurrent map keyed by action and
 * player; set stores an expiry, remainingSeconds reports whole seconds left, and clear drops one
 * early.
 */
package com.ixlato.aquaclan.manager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Short-lived, in-memory per-player action cooldowns.
 */
public final class Cooldowns {

    private final Map<String, Long> until = new ConcurrentHashMap<>();

    /**
     * Remaining cooldown in whole seconds, or 0 when the action is allowed.
     */
    public long remainingSeconds(UUID player, String action) {
        Long expiresAt = until.get(action + ":" + player);
        if (expiresAt == null) return 0;
        long remaining = expiresAt - System.currentTimeMillis();
        // Integer division plus one rounds a partial second up, so 1500 ms remaining reports 2.
        return remaining > 0 ? (remaining / 1000) + 1 : 0;
    }

    public void set(UUID player, String action, int seconds) {
        // A zero or negative duration leaves any existing cooldown in place.
        if (seconds <= 0) return;
        until.put(action + ":" + player, System.currentTimeMillis() + seconds * 1000L);
    }

    public void clear(UUID player, String action) {
        until.remove(action + ":" + player);
    }
}
