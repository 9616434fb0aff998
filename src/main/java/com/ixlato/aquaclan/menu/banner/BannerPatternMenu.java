/*
 * Lists, page by page, every banner pattern that XPatternType resolves on the running server, each
 * shown as a white banner with the shape in black. The number of pattern-slots sets the page size:
 * with n slots, page p shows patterns p*n through p*n+n-1. Picking one stores it as the session's
 * pending pattern and opens BannerColorMenu in LAYER mode, where choosing a color completes the
 * layer. Cancel returns to the editor, and previous/next build a new menu for the adjacent page.
 */
package com.ixlato.aquaclan.menu.banner;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.lib.xseries.XMaterial;
import com.ixlato.aquaclan.lib.xseries.XPatternType;
import com.ixlato.aquaclan.menu.ClickableMenu;
import com.ixlato.aquaclan.placeholder.Placeholders;
import com.ixlato.aquaclan.util.ColorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.banner.PatternType;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Shape picker. Lists every pattern supported on the running server, paginated across pages of the
 * YAML {@code pattern-slots}.
 */
public final class BannerPatternMenu implements InventoryHolder, ClickableMenu {

    private final AquaClan plugin;
    private final BannerEditSession session;
    private final Player viewer;
    private final int page;
    private final FileConfiguration config;

    private final int cancelSlot;
    private final int previousSlot;
    private final int nextSlot;

    /**
     * Holds only this page's patterns, keyed by the slot each one is drawn in.
     */
    private final Map<Integer, PatternType> patternSlots = new HashMap<>();
    /**
     * Set in build and read in handleClick, so the next slot works only when the next button was
     * actually drawn.
     */
    private boolean hasNext;
    private Inventory inventory;

    public BannerPatternMenu(BannerEditSession session, Player viewer) {
        this(session, viewer, 0);
    }

    public BannerPatternMenu(BannerEditSession session, Player viewer, int page) {
        this.session = session;
        this.viewer = viewer;
        // A negative page is clamped to 0.
        this.page = Math.max(0, page);
        this.plugin = session.plugin();
        this.config = BannerMenus.config(plugin, "banner_patterns.yml");
        this.cancelSlot = BannerMenus.slot(config, "cancel", 49);
        this.previousSlot = BannerMenus.slot(config, "previous", 48);
        this.nextSlot = BannerMenus.slot(config, "next", 50);
        build();
    }

    private void build() {
        String title = ColorUtil.toLegacy(Placeholders.apply(plugin, viewer,
                config.getString("menu_title", "&8Pick a Shape | Clan: %aquaclan_name%")));
        inventory = plugin.getServer().createInventory(this, BannerMenus.size(config, 54), title);

        List<Integer> slots = BannerMenus.slots(config, "pattern-slots");
        List<PatternType> types = supportedPatterns();
        int perPage = slots.size();
        // For example, with 28 slots page 2 starts at pattern index 56.
        int start = page * perPage;

        String nameTemplate = config.getString("pattern-item.display_name", "&f%pattern%");
        List<String> loreTemplate = config.getStringList("pattern-item.lore");

        for (int i = 0; i < perPage; i++) {
            int index = start + i;
            // The last page may be only partly filled; its remaining slots stay empty.
            if (index >= types.size()) break;
            PatternType type = types.get(index);
            String pretty = BannerMenus.prettyPattern(type);

            String name = BannerMenus.replace(nameTemplate, new String[]{"%pattern%", pretty});
            List<String> lore = new ArrayList<>();
            for (String line : loreTemplate) {
                lore.add(BannerMenus.replace(line, new String[]{"%pattern%", pretty}));
            }

            inventory.setItem(slots.get(i), BannerMenus.patternIcon(type, name, lore));
            patternSlots.put(slots.get(i), type);
        }

        // For example, with 40 patterns and 28 slots, page 0 gives 28 < 40 (next shown) and page 1
        // gives 56 < 40 (no next).
        hasNext = start + perPage < types.size();
        // Previous is drawn only after the first page, matching the page > 0 guard in handleClick.
        if (page > 0) {
            inventory.setItem(previousSlot, BannerMenus.button(config, "previous", XMaterial.ARROW, new String[0]));
        }
        if (hasNext) {
            inventory.setItem(nextSlot, BannerMenus.button(config, "next", XMaterial.ARROW, new String[0]));
        }
        inventory.setItem(cancelSlot, BannerMenus.button(config, "cancel", XMaterial.BARRIER, new String[0]));

        // Pattern slots are reserved so the filler leaves unused pattern positions empty.
        BannerMenus.fill(plugin, viewer, config, inventory, slots);
    }

    /** Every banner pattern this server supports. */
    private static List<PatternType> supportedPatterns() {
        List<PatternType> types = new ArrayList<>();
        for (XPatternType pattern : XPatternType.getValues()) {
            // get() returns null for a pattern this server lacks, and skipping it here keeps the
            // indices the same across pages because every page builds the same list.
            PatternType bukkit = pattern.get();
            if (bukkit != null) types.add(bukkit);
        }
        return types;
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        event.setCancelled(true);
        int slot = event.getRawSlot();

        // Cancel is checked first, so if it shares a slot with previous or next, cancel wins.
        if (slot == cancelSlot) {
            new BannerEditorMenu(session, viewer).open();
            return;
        }
        // On page 0 a click on the empty previous slot fails this guard and falls through to the
        // pattern lookup.
        if (slot == previousSlot && page > 0) {
            new BannerPatternMenu(session, viewer, page - 1).open();
            return;
        }
        if (slot == nextSlot && hasNext) {
            new BannerPatternMenu(session, viewer, page + 1).open();
            return;
        }

        // Slots holding no pattern on this page, including filler and unused positions, return
        // null and do nothing.
        PatternType type = patternSlots.get(slot);
        if (type == null) return;
        // Chosen shape -> now pick its color before it becomes a layer.
        session.setPendingPattern(type);
        new BannerColorMenu(session, viewer, BannerColorMenu.Mode.LAYER).open();
    }

    public void open() {
        viewer.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
