package com.ixlato.aquaclan.menu.banner;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.lib.xseries.XMaterial;
import com.ixlato.aquaclan.lib.xseries.XPatternType;
import com.ixlato.aquaclan.menu.MenuFiller;
import com.ixlato.aquaclan.util.ColorUtil;
import com.ixlato.aquaclan.util.ItemSerialization;
import com.ixlato.aquaclan.util.Items;
import com.ixlato.aquaclan.util.Materials;
import com.ixlato.aquaclan.util.Slots;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.DyeColor;
import org.bukkit.block.Banner;
import org.bukkit.block.BlockState;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Shared toolkit for the banner designer menus: YAML loading, XMaterial resolution, banner item
 * construction, shield stamping, and config-driven placeholder/button helpers. Keeping every banner
 * item built in one place avoids duplicating ItemMeta plumbing across the menus.
 */
public final class BannerMenus {

    // ---------------------------------------------------------------- loading

    public static FileConfiguration config(AquaClan plugin, String file) {
        // The file is read from disk on every call, so edits to a menu file apply the next time a
        // menu is built. A missing file yields an empty configuration, and every fallback applies.
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "menus/" + file));
    }

    // ---------------------------------------------------------------- materials

    /** The pre-colored banner item for a dye color. */
    public static XMaterial bannerMaterial(DyeColor color) {
        return Materials.bannerOf(color);
    }

    /** The matching dye-swatch material used to represent a color in palette menus. */
    public static XMaterial swatchMaterial(DyeColor color) {
        return Materials.dyeOf(color);
    }

    // ---------------------------------------------------------------- naming

    /** "LIGHT_GRAY" -> "Light Gray". */
    public static String pretty(String enumName) {
        // "LIGHT_GRAY" becomes "light gray" here, then the loop capitalizes the first letter and
        // each letter after a space.
        String lower = enumName.toLowerCase(Locale.ROOT).replace('_', ' ');
        StringBuilder out = new StringBuilder(lower.length());
        boolean upper = true;
        for (char c : lower.toCharArray()) {
            out.append(upper ? Character.toUpperCase(c) : c);
            // Set per character, so only the character after a space is upper-cased; all others
            // stay lower case.
            upper = c == ' ';
        }
        return out.toString();
    }

    public static String prettyColor(DyeColor color) {
        // The name comes from Materials.colorKey, not from the DyeColor constant.
        return pretty(Materials.colorKey(color));
    }

    public static String prettyPattern(PatternType type) {
        // The name comes from the XPatternType constant, not from the Bukkit type.
        return pretty(XPatternType.of(type).name());
    }

    // ---------------------------------------------------------------- items

    /**
     * Builds a banner item with the given base color and layered patterns, a display name and lore.
     * Always hides all item flags.
     */
    public static ItemStack banner(DyeColor base, List<Pattern> patterns, String name, List<String> lore) {
        ItemStack item = Materials.item(bannerMaterial(base));
        ItemMeta rawMeta = item.getItemMeta();
        // A non-banner meta gets no patterns, name or lore.
        if (!(rawMeta instanceof BannerMeta meta)) return item;

        // A null or empty list leaves the meta's patterns untouched.
        if (patterns != null && !patterns.isEmpty()) meta.setPatterns(new ArrayList<>(patterns));
        meta.setDisplayName(ColorUtil.toLegacy(name));

        List<String> colored = new ArrayList<>();
        if (lore != null) {
            for (String line : lore) colored.add(ColorUtil.toLegacy(line));
        }
        // Lore is always set, to an empty list when none is given.
        meta.setLore(colored);
        meta.addItemFlags(ItemFlag.values());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Applies the clan banner onto a player's shield by reconstructing it as a banner item and
     * mapping its base color + patterns onto the shield's banner block state.
     */
    public static void applyToShield(ItemStack shield, String bannerBase64) {
        // A null input or a non-shield item returns with the shield untouched.
        if (shield == null || !Materials.is(shield, XMaterial.SHIELD) || bannerBase64 == null) return;

        ItemStack bannerItem = ItemSerialization.fromBase64(bannerBase64);
        // A non-banner leaves the shield untouched.
        if (bannerItem == null || !Materials.isBanner(bannerItem)) return;

        DyeColor base = Materials.bannerColor(bannerItem);
        // If the banner's base color cannot be resolved, the shield is left untouched.
        if (base == null) return;
        ItemMeta bannerItemMeta = bannerItem.getItemMeta();
        BannerMeta bannerMeta = (bannerItemMeta instanceof BannerMeta) ? (BannerMeta) bannerItemMeta : null;

        ItemMeta meta = shield.getItemMeta();
        if (!(meta instanceof BlockStateMeta)) return;

        BlockStateMeta stateMeta = (BlockStateMeta) meta;
        BlockState state = stateMeta.getBlockState();
        if (!(state instanceof Banner)) return;

        Banner banner = (Banner) state;
        banner.setBaseColor(base);
        // Without banner meta the shield's patterns are cleared, and only the base color is
        // applied.
        banner.setPatterns(bannerMeta == null ? new ArrayList<>() : bannerMeta.getPatterns());
        banner.update();

        // getItemMeta and getBlockState hand out copies, so the state and the meta must both be
        // written back or the shield keeps its old look.
        stateMeta.setBlockState(banner);
        shield.setItemMeta(stateMeta);
    }

    /** A pattern-picker icon: a white banner carrying the shape in black. */
    public static ItemStack patternIcon(PatternType type, String name, List<String> lore) {
        // A black shape on a white base, the same for every shape, so icons differ only by
        // pattern.
        List<Pattern> single = new ArrayList<>();
        single.add(new Pattern(DyeColor.BLACK, type));
        return banner(DyeColor.WHITE, single, name, lore);
    }

    // ---------------------------------------------------------------- helpers

    /** Resolves an inventory size from the YAML root "size" key, falling back to a default. */
    public static int size(FileConfiguration config, int fallback) {
        int requested = config.getInt("size", fallback);
        // Rounds up to whole rows of 9 and clamps to 9..54. For example, 20 becomes 27, 60 becomes
        // 63 and then 54, and 0 or less becomes 9.
        int rounded = ((requested + 8) / 9) * 9;
        return Math.max(9, Math.min(54, rounded));
    }

    public static int slot(FileConfiguration config, String key, int fallback) {
        // Reads "<key>.slot", e.g. "cancel.slot".
        return config.getInt(key + ".slot", fallback);
    }

    /**
     * Builds a button from a YAML config section ({@code display_name}, {@code material},
     * {@code lore}, {@code custom-model-data}) with placeholder substitution from name/value pairs.
     * Without a section, the key is used as name and {@code fallback} as material.
     */
    public static ItemStack button(FileConfiguration config, String key, XMaterial fallback, String[] placeholders) {
        ConfigurationSection section = config.getConfigurationSection(key);

        // Without a section, the raw key becomes the name, with no lore, the fallback material and
        // model data 0.
        String name = section == null ? key : section.getString("display_name", key);
        List<String> lore = section == null ? new ArrayList<>() : new ArrayList<>(section.getStringList("lore"));

        name = replace(name, placeholders);
        List<String> out = new ArrayList<>(lore.size());
        for (String line : lore) out.add(replace(line, placeholders));

        Items builder = section == null
                ? Items.of(fallback)
                : Items.of(section.getString("material"), fallback);
        return builder.name(name)
                .lore(out)
                .modelData(section == null ? 0 : section.getInt("custom-model-data", 0))
                .hideAttributes()
                .build();
    }

    /** Replaces each placeholder with its value, pair by pair in order. */
    public static String replace(String text, String[] placeholders) {
        String result = text;
        // Reads name/value pairs, and a trailing unpaired entry is ignored. Pairs apply in order,
        // so a value inserted by one pair can be matched by a later placeholder.
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            result = result.replace(placeholders[i], placeholders[i + 1]);
        }
        return result;
    }

    /**
     * Fills the menu's empty slots from the root {@code filler} YAML section via the shared
     * {@link MenuFiller}, skipping {@code reserved} slots (the menu's interactive elements).
     */
    public static void fill(AquaClan plugin, Player viewer, FileConfiguration config, Inventory inventory, List<Integer> reserved) {
        MenuFiller filler = MenuFiller.of(config.getConfigurationSection("filler"));
        // When MenuFiller.of gives null, the menu is left unfilled.
        if (filler != null) filler.apply(plugin, viewer, inventory, null, reserved);
    }

    public static List<Integer> slots(FileConfiguration config, String key) {
        return Slots.parse(config, key);
    }
}
