package com.ixlato.aquaclan.menu.banner;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.util.ItemSerialization;
import com.ixlato.aquaclan.util.Materials;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.DyeColor;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A leader's in-progress, unsaved banner design. It loads the clan's current banner on open and is
 * mutated by the sub-menus; the editor reads it to build a live preview.
 */
public final class BannerEditSession {

    private final AquaClan plugin;
    private final Clan clan;
    private final int maxLayers;

    /**
     * Stays white when the clan has no banner or the stored one cannot be read as a banner.
     */
    private DyeColor base = DyeColor.WHITE;
    private final List<Pattern> layers = new ArrayList<>();
    /** Transient shape selected in the pattern picker; null once it becomes a layer. */
    private PatternType pendingPattern;

    public BannerEditSession(AquaClan plugin, Clan clan) {
        this.plugin = plugin;
        this.clan = clan;
        this.maxLayers = plugin.settings().bannerMaxLayers();
        loadExisting();
    }

    private void loadExisting() {
        if (!clan.hasBanner()) return;
        ItemStack existing = ItemSerialization.fromBase64(clan.banner());
        if (existing != null && Materials.isBanner(existing)) {
            DyeColor color = Materials.bannerColor(existing);
            if (color != null) base = color;
            ItemMeta rawMeta = existing.getItemMeta();
            if (rawMeta instanceof BannerMeta stored) {
                for (Pattern pattern : stored.getPatterns()) {
                    // Only the first maxLayers stored patterns are kept, so a lowered limit trims
                    // an older design when it loads.
                    if (layers.size() < maxLayers) layers.add(pattern);
                }
            }
        }
    }

    public AquaClan plugin() { return plugin; }
    public Clan clan() { return clan; }
    public int maxLayers() { return maxLayers; }

    public DyeColor base() { return base; }
    public void setBase(DyeColor base) { this.base = base; }

    /**
     * Returns the live list, so the editor's rendering and index-based removal use the same order
     * as the session.
     */
    public List<Pattern> layers() { return layers; }

    /** Adds the pending shape with the chosen color. No-op if maxed out. */
    public boolean addLayer(DyeColor color) {
        if (pendingPattern == null || layers.size() >= maxLayers) return false;
        layers.add(new Pattern(color, pendingPattern));
        // Cleared so that a second color pick without a new shape adds nothing.
        pendingPattern = null;
        return true;
    }

    /** Removes a layer by index, matching how the editor renders them. */
    public void removeLayer(int index) {
        // Out-of-range indexes are ignored, e.g. a click on a layer slot with no layer behind it.
        if (index >= 0 && index < layers.size()) layers.remove(index);
    }

    public void setPendingPattern(PatternType pattern) { this.pendingPattern = pattern; }

    public boolean full() { return layers.size() >= maxLayers; }

    /** Builds a named banner item from the current design, used for the preview. */
    public ItemStack buildItem(String title, List<String> lore) {
        return BannerMenus.banner(base, layers, title, lore);
    }

    /** The banner item that gets saved: base color and layers, without name or lore. */
    public ItemStack rawItem() {
        ItemStack item = Materials.item(BannerMenus.bannerMaterial(base));
        ItemMeta rawMeta = item.getItemMeta();
        if (rawMeta instanceof BannerMeta meta) {
            // A copy is passed so the item's meta never holds the session's own list.
            meta.setPatterns(new ArrayList<>(layers));
            item.setItemMeta(meta);
        }
        return item;
    }
}
