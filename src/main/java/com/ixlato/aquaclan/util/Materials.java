/*
 * Maps config names and dye colors to XMaterial values, falling back to a given material or STONE
 * when a name is unknown or unsupported on this server. Banner and dye lookups build names such as
 * RED_BANNER through colorKey, which turns the older SILVER constant into LIGHT_GRAY; dyeColor
 * maps in both directions. bannerColor reads a banner's color from its material name first. It
 * then tries reflective methods that are looked up once at class load and left null where this
 * server lacks them.
 */
package com.ixlato.aquaclan.util;

import com.ixlato.aquaclan.lib.xseries.XMaterial;

import java.lang.reflect.Method;
import java.util.Locale;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Version-safe material helpers built on XMaterial.
 */
public final class Materials {

    /**
     * Light gray is SILVER in DyeColor on older servers and LIGHT_GRAY on newer ones; dyeColor
     * tries whichever name the server has.
     */
    private static final String LEGACY_LIGHT_GRAY = "SILVER";
    private static final String MODERN_LIGHT_GRAY = "LIGHT_GRAY";
    /**
     * Null when BannerMeta has no getBaseColor method, which turns off that step in bannerColor.
     */
    private static final Method LEGACY_BASE_COLOR = method(BannerMeta.class, "getBaseColor");
    /**
     * Null when DyeColor has no getByDyeData(byte) method, which turns off the durability step in
     * bannerColor.
     */
    private static final Method LEGACY_DYE_DATA = method(DyeColor.class, "getByDyeData", byte.class);

    public static XMaterial match(String name, XMaterial fallback) {
        if (name == null || name.trim().isEmpty()) return fallback;
        XMaterial m = XMaterial.matchXMaterial(name.trim()).orElse(null);
        // An unknown name and a known but unsupported material both give the fallback.
        return m == null || !m.isSupported() ? fallback : m;
    }

    /**
     * Return the first candidate supported on this server, or {@code STONE} when none is.
     */
    public static XMaterial supported(XMaterial... candidates) {
        for (XMaterial candidate : candidates) {
            if (candidate != null && candidate.isSupported()) return candidate;
        }
        return XMaterial.STONE;
    }

    public static ItemStack item(XMaterial material) {
        // A null material is treated as STONE, and if parseItem still gives null, a plain STONE
        // stack is built.
        ItemStack stack = (material == null ? XMaterial.STONE : material).parseItem();
        return stack == null ? new ItemStack(Material.STONE) : stack;
    }

    public static boolean is(ItemStack stack, XMaterial material) {
        if (stack == null || material == null) return false;
        Material parsed = material.parseMaterial();
        // The Bukkit type and XMaterial's own similarity check must both agree.
        return parsed != null && stack.getType() == parsed && material.isSimilar(stack);
    }

    public static XMaterial bannerOf(DyeColor color) {
        // For DyeColor.RED this matches RED_BANNER. A null color gives LIGHT_GRAY_BANNER, and a
        // name that does not match gives WHITE_BANNER.
        return match(colorKey(color) + "_BANNER", XMaterial.WHITE_BANNER);
    }

    public static XMaterial dyeOf(DyeColor color) {
        return match(colorKey(color) + "_DYE", XMaterial.WHITE_DYE);
    }

    public static boolean isBanner(ItemStack item) {
        if (item == null) return false;
        String name = item.getType().name();
        // BANNER is the single untyped material; typed banners end in _BANNER.
        return name.equals("BANNER") || name.endsWith("_BANNER");
    }

    /**
     * Resolve a banner item's base color across versions: the typed material on modern
     * servers (WHITE_BANNER ... LIGHT_GRAY_BANNER), the BannerMeta base color where it
     * still exists, and the legacy data byte otherwise.
     */
    public static DyeColor bannerColor(ItemStack item) {
        if (item == null) return null;
        String name = item.getType().name();
        if (name.endsWith("_BANNER") && !name.equals("BANNER")) {
            // For LIGHT_GRAY_BANNER the prefix LIGHT_GRAY goes to dyeColor, which returns
            // LIGHT_GRAY, or SILVER where only that constant exists.
            DyeColor fromMaterial = dyeColor(name.substring(0, name.length() - "_BANNER".length()));
            if (fromMaterial != null) return fromMaterial;
        }
        ItemMeta meta = item.getItemMeta();
        if (LEGACY_BASE_COLOR != null && meta instanceof BannerMeta) {
            try {
                DyeColor base = (DyeColor) LEGACY_BASE_COLOR.invoke(meta);
                if (base != null) return base;
            } catch (ReflectiveOperationException | RuntimeException ignored) {}
        }
        if (LEGACY_DYE_DATA != null) {
            try {
                // The durability is cast to a byte and passed as the legacy dye data; any
                // reflective failure falls through to null.
                return (DyeColor) LEGACY_DYE_DATA.invoke(null, (byte) item.getDurability());
            } catch (ReflectiveOperationException | RuntimeException ignored) {}
        }
        return null;
    }

    public static DyeColor dyeColor(String name) {
        if (name == null) return null;
        String upper = name.toUpperCase(Locale.ROOT);
        DyeColor exact = constant(upper);
        if (exact != null) return exact;
        if (upper.equals(MODERN_LIGHT_GRAY)) return constant(LEGACY_LIGHT_GRAY);
        if (upper.equals(LEGACY_LIGHT_GRAY)) return constant(MODERN_LIGHT_GRAY);
        return null;
    }

    public static String colorKey(DyeColor color) {
        // A null color is keyed as LIGHT_GRAY.
        if (color == null) return MODERN_LIGHT_GRAY;
        String name = color.name();
        return name.equals(LEGACY_LIGHT_GRAY) ? MODERN_LIGHT_GRAY : name;
    }

    private static DyeColor constant(String name) {
        try {
            // valueOf throws for an unknown name; that becomes null here so dyeColor can try the
            // other light gray name.
            return DyeColor.valueOf(name);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    private static Method method(Class<?> type, String name, Class<?>... params) {
        try {
            Method method = type.getMethod(name, params);
            method.setAccessible(true);
            return method;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }
}
