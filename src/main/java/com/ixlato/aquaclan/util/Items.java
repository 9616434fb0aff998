package com.ixlato.aquaclan.util;

import com.ixlato.aquaclan.lib.xseries.XMaterial;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Item builder for menus. Every setter changes this builder and returns it; names and lore take
 * & / &#RRGGBB text and are coloured here.
 */
public final class Items {

    private final ItemStack item;
    /**
     * Null for an item without meta (air); the meta setters then do nothing.
     */
    private final ItemMeta meta;

    private Items(ItemStack item) {
        this.item = item;
        this.meta = item.getItemMeta();
    }

    public static Items of(XMaterial material) {
        return new Items(Materials.item(material));
    }

    /**
     * A {@code <plugin>:<item>} id gives that plugin's custom item; any other text is a material
     * name. Null, blank, unknown or unsupported text gives the fallback.
     */
    public static Items of(String material, XMaterial fallback) {
        if (material == null || material.trim().isEmpty()) return of(fallback);
        ItemStack custom = CustomItems.resolve(material.trim());
        if (custom != null) return new Items(custom);
        return of(material(material, fallback));
    }

    /** The material a name stands for on this server, or the fallback. */
    public static XMaterial material(String name, XMaterial fallback) {
        return Materials.match(name, fallback);
    }

    public Items name(String name) {
        if (meta != null) meta.setDisplayName(ColorUtil.toLegacy(name));
        return this;
    }

    public Items lore(List<String> lore) {
        if (meta == null) return this;
        List<String> colored = new ArrayList<>(lore.size());
        for (String line : lore) colored.add(ColorUtil.toLegacy(line));
        meta.setLore(colored);
        return this;
    }

    public Items amount(int amount) {
        item.setAmount(amount);
        return this;
    }

    /** Sets the custom model data; 0 means none and leaves the item as it is. */
    public Items modelData(int modelData) {
        if (meta != null && modelData != 0) meta.setCustomModelData(modelData);
        return this;
    }

    /** Hides every item flag (attributes, enchantments, patterns, ...). */
    public Items hideAttributes() {
        if (meta != null) meta.addItemFlags(ItemFlag.values());
        return this;
    }

    /** Gives a player head this player's skin; other items are left as they are. */
    public Items owner(OfflinePlayer owner) {
        if (meta instanceof SkullMeta skull) skull.setOwningPlayer(owner);
        return this;
    }

    public ItemStack build() {
        if (meta != null) item.setItemMeta(meta);
        return item;
    }
}
