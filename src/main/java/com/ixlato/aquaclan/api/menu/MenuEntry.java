/*
 * Builds one menu item by chaining set and head calls; placeholders keep insertion order, and
 * setting an existing key replaces its value without moving it.
 */
package com.ixlato.aquaclan.api.menu;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One item of a menu: a set of placeholders plus an optional head owner. */
public final class MenuEntry {

    /**
     * Returned directly by placeholders(), so edits made through that map change this entry.
     */
    private final Map<String, String> placeholders = new LinkedHashMap<>();
    private UUID head;

    public @NotNull MenuEntry set(@NotNull String key, @NotNull String value) {
        placeholders.put(key, value);
        return this;
    }

    public @NotNull MenuEntry head(@Nullable UUID uuid) {
        this.head = uuid;
        return this;
    }

    public @NotNull Map<String, String> placeholders() {
        return placeholders;
    }

    public @Nullable UUID head() {
        return head;
    }
}
