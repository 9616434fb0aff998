package com.ixlato.aquaclan.util;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

/**
 * Resolves a custom item from an {@code ID} string.
 *
 * <p>An {@code ID} is {@code <plugin>:<item>} naming one of the supported item plugins. The
 * providers are accessed through <b>reflection</b>, so a server without a provider just gets
 * {@code null}. A {@code null} return means the caller should use its own fallback item.
 */
public final class CustomItems {

    /**
     * Returns null for a null id, a missing colon, an empty provider or item part, and an unknown
     * provider.
     */
    public static ItemStack resolve(String id) {
        if (id == null) return null;
        int colon = id.indexOf(':');
        // colon <= 0 rejects both "sword" and ":sword".
        if (colon <= 0) return null;

        String provider = id.substring(0, colon).trim().toLowerCase(Locale.ROOT);
        // Only the first colon splits, so the item part may contain further colons.
        String item = id.substring(colon + 1).trim();
        if (item.isEmpty()) return null;

        return switch (provider) {
            case "itemsadder", "ia" ->
                    build("ItemsAdder", "dev.lone.itemsadder.api.CustomStack", "getInstance", item, "getItemStack");
            case "oraxen" ->
                    build("Oraxen", "io.th0rgal.oraxen.api.OraxenItems", "getItemById", item, "build");
            case "nexo" ->
                    build("Nexo", "com.nexomc.nexo.api.NexoItems", "itemFromId", item, "build");
            default -> null;
        };
    }

    /** Reflectively look up the item and build its {@link ItemStack}, or null on any failure. */
    private static ItemStack build(String plugin, String className, String lookup, String id, String asItem) {
        // Checked before Class.forName, so a provider's classes are only loaded when that plugin
        // is enabled.
        if (!Bukkit.getPluginManager().isPluginEnabled(plugin)) return null;
        try {
            Class<?> api = Class.forName(className);
            Object custom = api.getMethod(lookup, String.class).invoke(null, id);
            if (custom == null) return null; // lookup returned nothing for that id
            Object built = custom.getClass().getMethod(asItem).invoke(custom);
            if (!(built instanceof ItemStack stack)) return null;
            // The caller gets its own copy to modify.
            return stack.clone();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
            return null;
        }
    }
}
