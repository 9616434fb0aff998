/*
 * Gives typed access to a clan's string-to-string module-data map by storing each value as its
 * string form and parsing it back on read. It holds the map passed in rather than a copy, so every
 * change acts on that map and shows in the clan at once.
 */
package com.ixlato.aquaclan.api.impl;

import com.ixlato.aquaclan.api.ClanData;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** {@link ClanData} backed by a Clan's module-data map. */
public final class ClanDataImpl implements ClanData {

    private final Map<String, String> data;

    public ClanDataImpl(Map<String, String> data) {
        this.data = data;
    }

    @Override public String getString(String key, String def) {
        String value = data.get(key);
        return value == null ? def : value;
    }

    @Override public void setString(String key, String value) { data.put(key, value); }

    /**
     * A missing key or text that does not parse yields def: "12" gives 12, while "abc", or "3.0"
     * as written by setDouble, gives def.
     */
    @Override public int getInt(String key, int def) {
        try {
            String value = data.get(key);
            return value == null ? def : Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return def;
        }
    }

    @Override public void setInt(String key, int value) { data.put(key, Integer.toString(value)); }

    @Override public long getLong(String key, long def) {
        try {
            String value = data.get(key);
            return value == null ? def : Long.parseLong(value);
        } catch (NumberFormatException ignored) {
            return def;
        }
    }

    @Override public void setLong(String key, long value) { data.put(key, Long.toString(value)); }

    @Override public double getDouble(String key, double def) {
        try {
            String value = data.get(key);
            return value == null ? def : Double.parseDouble(value);
        } catch (NumberFormatException ignored) {
            return def;
        }
    }

    @Override public void setDouble(String key, double value) {
        data.put(key, Double.toString(value));
    }

    /**
     * No parse failure is possible here: Boolean.parseBoolean is true only for "true" in any case,
     * so a stored "yes" reads as false, not def.
     */
    @Override public boolean getBoolean(String key, boolean def) {
        String value = data.get(key);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    @Override public void setBoolean(String key, boolean value) {
        data.put(key, Boolean.toString(value));
    }

    @Override public boolean has(String key) { return data.containsKey(key); }

    @Override public void remove(String key) { data.remove(key); }

    @Override public void clear() { data.clear(); }

    /**
     * Returns a copy, so callers may change the set without altering the map.
     */
    @Override public Set<String> keys() { return new HashSet<>(data.keySet()); }
}
