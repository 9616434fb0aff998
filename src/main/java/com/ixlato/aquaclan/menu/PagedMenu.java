package com.ixlato.aquaclan.menu;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.placeholder.Placeholders;
import com.ixlato.aquaclan.util.ColorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** A paged menu whose content slots are filled from a {@link ContentSpec} source (clans, members, …). */
public final class PagedMenu implements InventoryHolder, ClickableMenu {

    private final AquaClan plugin;
    private final Player viewer;
    private final MenuTemplate template;
    private final MenuContext context;
    private final ContentSpec spec;

    private final Map<Integer, MenuButton> staticSlots = new HashMap<>();
    private final Map<Integer, ContentEntry> pageSlots = new HashMap<>();

    // The content entries, resolved on open and again on every refresh.
    private List<ContentEntry> entries;

    private Inventory inventory;
    private int page;

    /** A paged menu with no clan context (root menu). */
    public PagedMenu(AquaClan plugin, Player viewer, MenuTemplate template) {
        this(plugin, viewer, template, MenuContext.empty());
    }

    /** A paged menu carrying {@code context} — what the viewer is looking at — for drill-downs and tokens. */
    public PagedMenu(AquaClan plugin, Player viewer, MenuTemplate template, MenuContext context) {
        this.plugin = plugin;
        this.viewer = viewer;
        this.template = template;
        // A null context is treated as having no clan.
        this.context = context == null ? MenuContext.empty() : context;
        this.spec = template.content();
        // Resolved in the constructor, so a template without content (spec null) cannot be opened
        // as a paged menu.
        this.entries = plugin.menus().resolveEntries(spec.source(), viewer, this.context);
        render();
    }

    private void render() {
        Map<String, String> ph = context.placeholders(); // loop-invariant: the context's (clan) placeholders.
        // Paging counters are substituted first and are 1-based, so page index 0 displays as 1.
        String title = template.title()
                .replace("%page%", String.valueOf(page + 1))
                .replace("%pages%", String.valueOf(pages()))
                .replace("%total%", String.valueOf(entries.size()));
        title = Menus.apply(plugin, viewer, title, ph);
        // Placeholders before colors, so color codes inside placeholder values are converted too.
        title = Placeholders.apply(plugin, viewer, title);
        title = ColorUtil.toLegacy(title);
        // Each render creates a new inventory, so callers must reopen it for the viewer to see the
        // change.
        inventory = plugin.getServer().createInventory(this, template.size(), title);
        staticSlots.clear();
        pageSlots.clear();

        // Resolve once per render, not once per button.
        String contextBanner = bannerOfContext();
        // Visibility follows the viewer's own clan membership, not the clan in context.
        boolean hasClan = plugin.clans().hasClan(viewer.getUniqueId());

        // Static buttons (drawn once, unaffected by paging).
        for (MenuButton b : template.buttons()) {
            if (hiddenFor(b, hasClan)) continue;
            for (int slot : b.effectiveSlots()) {
                // Slots outside the inventory are skipped silently.
                if (slot < 0 || slot >= inventory.getSize()) continue;
                String banner = b.clanBanner() ? contextBanner : null;
                inventory.setItem(slot, Menus.renderButton(plugin, viewer, b, pageInfo(ph), null, banner));
                staticSlots.put(slot, b);
            }
        }

        // Paged content area (an item template plus tokens — NOT a button, so no per-entry visibility rules;
        // each entry may carry its own banner).
        List<Integer> slots = spec.slots();
        int perPage = slots.size();
        if (!entries.isEmpty()) {
            for (int i = 0; i < perPage; i++) {
                // With 21 slots per page, page 2 shows entries 42 to 62.
                int index = page * perPage + i;
                if (index >= entries.size()) break;
                ContentEntry e = entries.get(index);
                Map<String, String> entryPh = context.merge(e.placeholders());
                int slot = slots.get(i);
                // Content items are drawn after static buttons and overwrite them on shared slots.
                // Clicks check pageSlots first.
                inventory.setItem(slot, Menus.renderButton(plugin, viewer, spec.item(), entryPh, e.owner(), e.banner()));
                pageSlots.put(slot, e);
            }
        } else if (spec.empty() != null) {
            // The empty-state item goes in the middle content slot, e.g. index 3 of 7 slots.
            int mid = slots.get(slots.size() / 2);
            inventory.setItem(mid, Menus.renderButton(plugin, viewer, spec.empty(), ph, null, null));
        }

        // Pagination arrows.
        if (page > 0 && spec.previous() != null) {
            // Arrows are drawn over whatever already occupies their slot, but only when a previous
            // or next page exists.
            inventory.setItem(spec.previous().slot(),
                    Menus.renderButton(plugin, viewer, spec.previous(), pageInfo(ph), null, null));
        }
        if (hasNext() && spec.next() != null) {
            inventory.setItem(spec.next().slot(),
                    Menus.renderButton(plugin, viewer, spec.next(), pageInfo(ph), null, null));
        }

        // Filler last: it only fills empty slots outside the content area.
        if (template.filler() != null) {
            // Content slots are reserved, so unused content slots on the last page stay empty.
            template.filler().apply(plugin, viewer, inventory, pageInfo(ph), slots);
        }
    }

    /**
     * A button is hidden when its clan-membership condition hides it for this player, or when the
     * viewer lacks its {@code permission}.
     */
    private boolean hiddenFor(MenuButton button, boolean hasClan) {
        if (button.hidden(hasClan)) return true;
        String perm = button.permission();
        return perm != null && !perm.isEmpty() && !viewer.hasPermission(perm);
    }

    /** Context placeholders plus the paging counters, so a static button can show "Page 1 of 3". */
    private Map<String, String> pageInfo(Map<String, String> ph) {
        Map<String, String> info = new HashMap<>(ph);
        info.put("page", String.valueOf(page + 1));
        info.put("pages", String.valueOf(pages()));
        info.put("total", String.valueOf(entries.size()));
        return info;
    }

    /** The context clan's banner, for {@code clan-banner: true} buttons. Null when not in a clan context. */
    private String bannerOfContext() {
        Clan clan = context.clan(plugin);
        return clan == null ? null : clan.banner();
    }

    private boolean hasNext() {
        // With 21 per page and 42 entries, page 1 has no next page because 2 × 21 is not less than
        // 42.
        return (page + 1) * spec.slots().size() < entries.size();
    }

    private int pages() {
        int perPage = spec.slots().size();
        // Never below 1, so an empty list still reads "Page 1 of 1". 43 entries at 21 per page
        // gives 3 pages.
        return Math.max(1, (entries.size() + perPage - 1) / perPage);
    }

    public void open() { viewer.openInventory(inventory); }

    /**
     * Re-resolves the content, re-renders and reopens the inventory. The page is clamped so fewer entries
     * cannot leave the viewer stranded past the end.
     */
    @Override
    public void refresh() {
        entries = plugin.menus().resolveEntries(spec.source(), viewer, context);
        int perPage = spec.slots().size();
        while (page > 0 && page * perPage >= entries.size()) page--;
        render();
        viewer.openInventory(inventory);
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        // Every click is cancelled, including clicks in the player's own inventory, so no item can
        // be taken or placed.
        event.setCancelled(true);
        int slot = event.getRawSlot();

        // An arrow slot acts only while that page exists. Otherwise the click falls through to the
        // content or button in that slot.
        if (spec.previous() != null && slot == spec.previous().slot() && page > 0) {
            page--; render(); viewer.openInventory(inventory);
            return;
        }
        if (spec.next() != null && slot == spec.next().slot() && hasNext()) {
            page++; render(); viewer.openInventory(inventory);
            return;
        }

        ContentEntry entry = pageSlots.get(slot);
        if (entry != null) {
            // An entry with no commands is a no-op; it does not fall through to staticSlots.
            List<String> cmds = event.isRightClick() ? spec.item().rightClick() : spec.item().leftClick();
            if (cmds.isEmpty()) return;
            plugin.menus().execute(viewer, Menus.applyCommands(cmds, context.merge(entry.placeholders())), context);
            // Refreshes only if this menu is still on top; after [close] or [menu], the action's
            // result is left alone.
            if (viewer.getOpenInventory().getTopInventory().getHolder() == this) refresh();
            return;
        }
        MenuButton b = staticSlots.get(slot);
        if (b != null) {
            // Static button clicks never trigger a refresh, and their commands see the context
            // placeholders without the paging counters.
            plugin.menus().execute(viewer,
                    Menus.applyCommands(event.isRightClick() ? b.rightClick() : b.leftClick(), context.placeholders()),
                    context);
        }
    }

    @Override
    public Inventory getInventory() { return inventory; }
}
