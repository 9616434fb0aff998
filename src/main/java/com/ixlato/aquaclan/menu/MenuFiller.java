package com.ixlato.aquaclan.menu;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.util.Slots;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Fills the inventory slots left empty by the configured items with a filler item. Configured by a top-level
 * {@code filler:} section reusing the {@link MenuButton} keys, plus an optional {@code slots} list. Only
 * empty slots are touched, so content and buttons are never overwritten.
 */
public final class MenuFiller {

    private final MenuButton item;
    private final List<Integer> slots;

    private MenuFiller(ConfigurationSection s) {
        this.item = new MenuButton(s);
        this.slots = Slots.parse(s, "slots");
    }

    /** Parses the filler section; returns {@code null} when absent or not enabled. */
    public static MenuFiller of(ConfigurationSection s) {
        // The filler is off unless the section sets enabled: true explicitly.
        return s == null || !s.getBoolean("enabled", false) ? null : new MenuFiller(s);
    }

    /** Fills empty slots in a single-page menu (every slot is a candidate). */
    public void apply(AquaClan plugin, Player viewer, Inventory inv, Map<String, String> ph) {
        apply(plugin, viewer, inv, ph, Collections.<Integer>emptyList());
    }

    /** Fills empty slots, never touching {@code reserved} (the paged menu's content-area slots). */
    public void apply(AquaClan plugin, Player viewer, Inventory inv, Map<String, String> ph, Collection<Integer> reserved) {
        // Rendered once with no head owner, then cloned per slot so each slot holds its own
        // ItemStack.
        ItemStack filler = Menus.render(plugin, viewer, item, ph, null);
        for (int slot = 0; slot < inv.getSize(); slot++) {
            // An empty slots list makes every slot a candidate. Reserved slots stay blank even
            // when empty, e.g. unused content slots on a last page.
            if ((slots.isEmpty() || slots.contains(slot)) && !reserved.contains(slot) && inv.getItem(slot) == null) {
                inv.setItem(slot, filler.clone());
            }
        }
    }
}
