package com.ixlato.aquaclan.api;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Namespaced key/value store attached to a clan.
 *
 * <p>Pick a namespace unique to your plugin (e.g. your plugin name) to avoid
 * collisions with other integrations.
 *
 * <p>Implementations are returned by {@link AquaClanAPI#getData(Clan, String)}.
 */
public interface ClanData {

    /**
     * def is returned when the key is absent; every getter below follows this pattern.
     */
    @NotNull
    String getString(@NotNull String key, @NotNull String def);

    /**
     * Value must not be null.
     */
    void setString(@NotNull String key, @NotNull String value);

    int getInt(@NotNull String key, int def);

    void setInt(@NotNull String key, int value);

    long getLong(@NotNull String key, long def);

    void setLong(@NotNull String key, long value);

    double getDouble(@NotNull String key, double def);

    void setDouble(@NotNull String key, double value);

    boolean getBoolean(@NotNull String key, boolean def);

    void setBoolean(@NotNull String key, boolean value);

    /**
     * Lets callers tell an absent key apart from a stored value equal to the default.
     */
    boolean has(@NotNull String key);

    void remove(@NotNull String key);

    /** Wipes every key in this namespace. */
    void clear();

    /** The current keys. */
    @NotNull
    Set<String> keys();
}
