/*
 * Offers a palette of dye swatches. A click on a swatch either sets the session's base color or
 * gives the session's pending pattern that color as a new layer, and then returns to the editor.
 * The constructor loads banner_colors.yml and builds the inventory at once. While it builds, it
 * records in colorSlots which slot holds which DyeColor, and handleClick reads only that map.
 * Cancel and every color pick both hand control back to a freshly built BannerEditorMenu over the
 * same session.
 */
package com.ixlato.aquaclan.menu.banner;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.lib.xseries.XMaterial;
import com.ixlato.aquaclan.menu.ClickableMenu;
import com.ixlato.aquaclan.placeholder.Placeholders;
import com.ixlato.aquaclan.util.ColorUtil;
import com.ixlato.aquaclan.util.Items;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.DyeColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** Color swatch picker. Works for base color and each added layer. */
public final class BannerColorMenu implements InventoryHolder, ClickableMenu {

    /** Whether the picked color sets the base or adds a layer. */
    public enum Mode { BASE, LAYER }

    private final AquaClan plugin;
    private final BannerEditSession session;
    private final Player viewer;
    private final Mode mode;
    private final FileConfiguration config;
    private final int cancelSlot;

    /**
     * Filled only during build; a slot without an entry (cancel, filler or unused) is ignored by
     * handleClick.
     */
    private final Map<Integer, DyeColor> colorSlots = new HashMap<>();
    private Inventory inventory;

    public BannerColorMenu(BannerEditSession session, Player viewer, Mode mode) {
        this.session = session;
        this.viewer = viewer;
        this.mode = mode;
        this.plugin = session.plugin();
        this.config = BannerMenus.config(plugin, "banner_colors.yml");
        // The default 22 is the middle of the bottom row of the default 27-slot menu.
        this.cancelSlot = BannerMenus.slot(config, "cancel", 22);
        build();
    }

    private void build() {
        String title = ColorUtil.toLegacy(Placeholders.apply(plugin, viewer,
                config.getString("menu_title", "&8Pick a Color | Clan: %aquaclan_name%")));
        inventory = plugin.getServer().createInventory(this, BannerMenus.size(config, 27), title);

        List<Integer> slots = BannerMenus.slots(config, "color-slots");
        DyeColor[] colors = DyeColor.values();
        String nameTemplate = config.getString("color-item.display_name", "&f%color%");
        List<String> loreTemplate = config.getStringList("color-item.lore");
        int modelData = config.getInt("color-item.custom-model-data", 0);

        // Colors go into the configured slots in DyeColor.values() order, stopping at whichever
        // list is shorter: with 10 configured slots only the first 10 colors appear, and with more
        // slots than colors the extra slots stay empty.
        for (int i = 0; i < colors.length && i < slots.size(); i++) {
            DyeColor color = colors[i];
            String pretty = BannerMenus.prettyColor(color);
            // The placeholder array holds name/value pairs, here a single pair.
            String name = BannerMenus.replace(nameTemplate, new String[]{"%color%", pretty});

            List<String> lore = new ArrayList<>();
            for (String line : loreTemplate) {
                lore.add(BannerMenus.replace(line, new String[]{"%color%", pretty}));
            }

            ItemStack item = Items.of(BannerMenus.swatchMaterial(color))
                    .name(name)
                    .lore(lore)
                    .modelData(modelData)
                    .hideAttributes()
                    .build();

            inventory.setItem(slots.get(i), item);
            colorSlots.put(slots.get(i), color);
        }

        inventory.setItem(cancelSlot, BannerMenus.button(config, "cancel", XMaterial.BARRIER, new String[0]));
        // Passing the color slots as reserved keeps the filler off the swatches.
        BannerMenus.fill(plugin, viewer, config, inventory, slots);
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        // The event is cancelled before any slot check, so nothing can be taken from or placed
        // into the menu.
        event.setCancelled(true);
        int slot = event.getRawSlot();

        if (slot == cancelSlot) {
            new BannerEditorMenu(session, viewer).open();
            return;
        }

        DyeColor color = colorSlots.get(slot);
        if (color == null) return;

        // In LAYER mode addLayer adds nothing and returns false when no pattern is pending or the
        // session is full; the result is ignored and the editor reopens either way.
        if (mode == Mode.BASE) session.setBase(color);
        else session.addLayer(color);
        // A new editor is built rather than reused, because the editor draws its preview only when
        // it is built.
        new BannerEditorMenu(session, viewer).open();
    }

    public void open() {
        viewer.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
