/*
 * Per-player statistics and boolean settings kept independently of any clan. Kills and deaths can
 * be set outright or incremented, and kdr is derived from them. Settings are read with a
 * caller-supplied fallback when a key is absent.
 */
package com.ixlato.aquaclan.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Cross-clan player profile. */
public final class PlayerProfile {
    private final UUID uuid;
    private volatile long kills;
    private volatile long deaths;
    private volatile long firstSeen;
    private final Map<String, Boolean> settings = new LinkedHashMap<>();

    public PlayerProfile(UUID uuid) {
        this.uuid = uuid;
        // Defaults to the construction time. setFirstSeen can replace it, for example with a
        // stored value.
        this.firstSeen = System.currentTimeMillis();
    }

    public UUID uuid() { return uuid; }
    public long kills() { return kills; }
    public void setKills(long kills) { this.kills = kills; }
    public void addKill() { kills++; }
    public long deaths() { return deaths; }
    public void setDeaths(long deaths) { this.deaths = deaths; }
    public void addDeath() { deaths++; }
    /**
     * Same rule as Clan.kdr: zero deaths yields the kill count itself.
     */
    public double kdr() { return deaths == 0 ? kills : (double) kills / deaths; }
    public long firstSeen() { return firstSeen; }
    public void setFirstSeen(long firstSeen) { this.firstSeen = firstSeen; }
    public Map<String, Boolean> settings() { return settings; }
    /**
     * Returns the fallback only when the key has never been set.
     */
    public boolean setting(String key, boolean fallback) { return settings.getOrDefault(key, fallback); }
    public void setSetting(String key, boolean value) { settings.put(key, value); }
}
