/*
 * Shows a BannerEditSession's design: a preview banner, a base-color button, an add-pattern button
 * with the layer count, one icon per existing layer, and save and cancel buttons. Slots come from
 * banner_editor.yml, and the inventory is filled once in the constructor, so any change to the
 * session is shown only by building a new editor (reopen). Clicks lead to BannerColorMenu in BASE
 * mode, to BannerPatternMenu (which then leads to BannerColorMenu in LAYER mode), to layer
 * removal, or to save. Save serializes the session's raw banner and passes it to the clan manager.
 */
package com.ixlato.aquaclan.menu.banner;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.lib.xseries.XMaterial;
import com.ixlato.aquaclan.menu.ClickableMenu;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.placeholder.Placeholders;
import com.ixlato.aquaclan.util.ColorUtil;
import com.ixlato.aquaclan.util.ItemSerialization;
import com.ixlato.aquaclan.util.Materials;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.banner.Pattern;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Hub of the banner designer: a live preview of the in-progress design, plus controls to set the
 * base color, add layers, and save or cancel. Sub-menus return here with the session intact, so every
 * visual (preview, current layers) is re-derived from the session each time this opens.
 */
public final class BannerEditorMenu implements InventoryHolder, ClickableMenu {

    private final AquaClan plugin;
    private final BannerEditSession session;
    private final Player viewer;
    private final FileConfiguration config;

    private final int previewSlot;
    private final int baseSlot;
    private final int addSlot;
    private final int saveSlot;
    private final int cancelSlot;
    /**
     * Order matters: the layer at session index i is drawn in layerSlots.get(i), and a click is
     * mapped back to that index with indexOf.
     */
    private final List<Integer> layerSlots;

    private Inventory inventory;

    public BannerEditorMenu(BannerEditSession session, Player viewer) {
        this.session = session;
        this.viewer = viewer;
        this.plugin = session.plugin();
        this.config = BannerMenus.config(plugin, "banner_editor.yml");
        this.previewSlot = BannerMenus.slot(config, "preview", 4);
        this.baseSlot = BannerMenus.slot(config, "base-color", 19);
        this.addSlot = BannerMenus.slot(config, "add-pattern", 25);
        this.saveSlot = BannerMenus.slot(config, "save", 48);
        this.cancelSlot = BannerMenus.slot(config, "cancel", 50);
        this.layerSlots = BannerMenus.slots(config, "layer-slots");
        build();
    }

    private void build() {
        String title = ColorUtil.toLegacy(Placeholders.apply(plugin, viewer,
                config.getString("menu_title", "&8Banner Editor | Clan: %aquaclan_name%")));
        // size rounds the configured value up to a multiple of 9 and clamps it to 9..54, e.g. 50
        // becomes 54 and 10 becomes 18.
        inventory = plugin.getServer().createInventory(this, BannerMenus.size(config, 54), title);

        // The preview carries the base color and every layer, plus the configured name and lore.
        inventory.setItem(previewSlot, session.buildItem(
                config.getString("preview.display_name", "&#54ADF4&lPreview"),
                config.getStringList("preview.lore")));

        inventory.setItem(baseSlot, BannerMenus.button(config, "base-color",
                BannerMenus.swatchMaterial(session.base()),
                new String[]{"%color%", BannerMenus.prettyColor(session.base())}));

        inventory.setItem(addSlot, BannerMenus.button(config, "add-pattern", Materials.supported(XMaterial.LOOM, XMaterial.CRAFTING_TABLE),
                new String[]{"%layers%", String.valueOf(session.layers().size()),
                "%max%", String.valueOf(session.maxLayers())}));

        List<String> layerLore = config.getStringList("layer-item.lore");
        // The loop stops at the shorter list, so layers beyond the configured slots get no icon
        // and can't be clicked for removal here.
        for (int i = 0; i < layerSlots.size() && i < session.layers().size(); i++) {
            Pattern layer = session.layers().get(i);
            String name = BannerMenus.replace(
                    config.getString("layer-item.display_name", "&f%pattern% &7(%color%)"),
                    new String[]{"%pattern%", BannerMenus.prettyPattern(layer.getPattern()),
                    "%color%", BannerMenus.prettyColor(layer.getColor())});
            List<Pattern> single = new ArrayList<>();
            single.add(layer);
            // Each icon uses the design's base color and carries only that one pattern.
            inventory.setItem(layerSlots.get(i), BannerMenus.banner(session.base(), single, name, layerLore));
        }

        inventory.setItem(saveSlot, BannerMenus.button(config, "save", XMaterial.LIME_DYE, new String[0]));
        inventory.setItem(cancelSlot, BannerMenus.button(config, "cancel", XMaterial.BARRIER, new String[0]));

        // Layer slots are reserved, so the filler doesn't cover empty layer positions.
        BannerMenus.fill(plugin, viewer, config, inventory, layerSlots);
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        // Cancelled for every slot so items can't be moved in or out of the editor.
        event.setCancelled(true);
        int slot = event.getRawSlot();

        if (slot == baseSlot) {
            new BannerColorMenu(session, viewer, BannerColorMenu.Mode.BASE).open();
        } else if (slot == addSlot) {
            // Checked before opening the picker so a full session is never given a pending
            // pattern; addLayer also refuses when full.
            if (session.full()) {
                plugin.messages().send(viewer, "banner.editor.max-layers", "%max%", String.valueOf(session.maxLayers()));
                return;
            }
            new BannerPatternMenu(session, viewer).open();
        } else if (slot == saveSlot) {
            save();
        } else if (slot == cancelSlot) {
            // Closes without writing anything from the session to the clan.
            viewer.closeInventory();
            plugin.messages().send(viewer, "banner.editor.cancelled");
        } else if (layerSlots.contains(slot)) {
            // Clicking a layer removes it, then returns to the editor.
            session.removeLayer(layerSlots.indexOf(slot));
            // Removing shifts later layers down one index (removing index 0 of 3 moves the others
            // to 0 and 1), so the editor is rebuilt to match; a click on an empty layer slot gives
            // an index past the end, which removeLayer ignores.
            reopen();
        }
    }

    /** Re-creates the editor so the preview and layer rows reflect a change. */
    public void reopen() {
        new BannerEditorMenu(session, viewer).open();
    }

    private void save() {
        Clan clan = session.clan();
        // rawItem has no name or lore, so only the base color and patterns are serialized.
        String data = ItemSerialization.toBase64(session.rawItem());
        // A null result means serialization failed; the clan is left as it was and the menu stays
        // open.
        if (data == null) {
            plugin.messages().send(viewer, "banner.failed");
            return;
        }
        // On a false return the menu closes with no message from here, and the log entry and
        // markDirty are skipped.
        if (!plugin.clans().changeBanner(clan, data)) {
            viewer.closeInventory();
            return;
        }
        // The log entry and markDirty run only after changeBanner has accepted the new data.
        clan.addLog(viewer.getName() + " updated the clan banner");
        plugin.clans().markDirty(clan);
        viewer.closeInventory();
        plugin.messages().send(viewer, "banner.editor.saved");
    }

    public void open() {
        viewer.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
