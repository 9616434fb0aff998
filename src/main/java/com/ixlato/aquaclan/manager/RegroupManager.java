package com.ixlato.aquaclan.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;

/**
 * In-memory regroup points, one per clan, keyed by clan key. Nothing is persisted, and a point
 * stays open until the next {@link #open} for the same clan replaces it.
 */
public final class RegroupManager {

    private final Map<String, Location> points = new ConcurrentHashMap<>();

    /** Opens (or moves) the clan's regroup point. */
    public void open(String clanKey, Location location) {
        points.put(clanKey, location);
    }

    /** The clan's open regroup point, or null when none is open. */
    public Location point(String clanKey) {
        return points.get(clanKey);
    }
}
