/*
 * Builds one viewer's inventory from a MenuTemplate and handles clicks in it. The menu is the
 * inventory's holder, so a click listener can route the event back to handleClick. build renders
 * the title and every visible button, and records which button owns each slot and which slots show
 * the no-clan block item. handleClick then looks up the slot and runs that button's left or right
 * commands through plugin.menus() with the menu's context. The constructor calls build, so the
 * inventory exists once the object is made, and refresh rebuilds it and opens it again.
 */
package com.ixlato.aquaclan.menu;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.placeholder.Placeholders;
import com.ixlato.aquaclan.util.ColorUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Runtime representation of one {@link MenuTemplate} for a specific viewer.
 *
 * <p>For viewers without a clan, clan-only buttons are replaced by their
 * no-clan override or by the block-not-have-clan item; slots showing the
 * latter only answer with a message when clicked.</p>
 */
public final class ConfigMenu implements InventoryHolder, ClickableMenu
{
    private final AquaClan plugin;
    private final Player viewer;
    private final MenuTemplate template;
    private final MenuContext context;
    /**
     * Maps a slot index to the button whose commands run on click; slots showing the block item
     * are kept apart in blockedSlots.
     */
    private final Map<Integer, MenuButton> slots = new HashMap<>();
    private final Set<Integer> blockedSlots = new HashSet<>();
    private Inventory inventory;

    public ConfigMenu(AquaClan plugin, Player viewer, MenuTemplate template)
    {
        this(plugin, viewer, template, MenuContext.empty());
    }

    public ConfigMenu(AquaClan plugin, Player viewer, MenuTemplate template, MenuContext context)
    {
        this.plugin = plugin;
        this.viewer = viewer;
        this.template = template;
        // A null context becomes the empty context, so build and handleClick never have to check
        // for null.
        this.context = context == null ? MenuContext.empty() : context;
        build();
    }

    private void build()
    {
        Map<String, String> base = context.placeholders();
        // Placeholders are filled in two passes, first the context map and then the plugin-wide
        // ones, before colors are converted to legacy codes.
        String raw = Menus.apply(plugin, viewer, template.title(), base);
        String title = ColorUtil.toLegacy(Placeholders.apply(plugin, viewer, raw));
        inventory = plugin.getServer().createInventory(this, template.size(), title);
        // refresh runs build again on the same object, so the old slot records must be dropped.
        slots.clear();
        blockedSlots.clear();

        boolean hasClan = plugin.clans().hasClan(viewer.getUniqueId());
        // Gating applies only to viewers without a clan, and it is on unless the config turns it
        // off.
        boolean gate = !hasClan && plugin.getConfig().getBoolean("menu.block-not-have-clan.enabled", true);
        MenuButton block = blockButton();

        Clan targetClan = context.clan(plugin);
        // The banner comes from the context's clan, which can differ from the viewer's own clan.
        String banner = targetClan == null ? null : targetClan.banner();

        for (MenuButton button : template.buttons())
        {
            if (hiddenFor(button, hasClan))
            {
                continue;
            }
            // A button with a no-clan override is treated as gated even when it does not require a
            // clan, so that its override is shown.
            boolean blocked = gate && (button.requiresClan() || button.noClan() != null);
            MenuButton override = button.noClan();
            for (int slot : button.effectiveSlots())
            {
                // Slots outside the inventory size are skipped without error.
                if (slot < 0 || slot >= inventory.getSize())
                {
                    continue;
                }
                if (blocked)
                {
                    if (override != null)
                    {
                        inventory.setItem(slot, Menus.renderButton(plugin, viewer, override, base, null, null));
                        // The override is registered as the slot's button, so its own commands run
                        // on click.
                        slots.put(slot, override);
                    }
                    else
                    {
                        // Shows the block item; clicking it tells the viewer a clan is needed.
                        inventory.setItem(slot, Menus.renderButton(plugin, viewer, block, base, null, null));
                        // A block slot gets no button entry, so handleClick answers it with a
                        // message only.
                        blockedSlots.add(slot);
                    }
                    continue;
                }
                // Only buttons marked clanBanner receive the banner.
                inventory.setItem(slot, Menus.renderButton(plugin, viewer, button, base, null,
                        button.clanBanner() ? banner : null));
                slots.put(slot, button);
            }
        }

        if (template.filler() != null)
        {
            template.filler().apply(plugin, viewer, inventory, base);
        }
    }

    /** A button is skipped entirely when its visibility rule or permission rejects the viewer. */
    private boolean hiddenFor(MenuButton button, boolean hasClan)
    {
        // Visibility is checked first; a null or empty permission means no permission is needed.
        if (button.hidden(hasClan))
        {
            return true;
        }
        String permission = button.permission();
        return permission != null && !permission.isEmpty() && !viewer.hasPermission(permission);
    }

    private MenuButton blockButton()
    {
        // When the config has no block section, a barrier item with a fixed red name is used.
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("menu.block-not-have-clan");
        if (section == null)
        {
            MemoryConfiguration fallback = new MemoryConfiguration();
            fallback.set("material", "BARRIER");
            fallback.set("display_name", "&#FF2D2D&lI need to create a clan");
            section = fallback;
        }
        return new MenuButton(section);
    }

    @Override
    public void handleClick(InventoryClickEvent event)
    {
        // Every click is cancelled, so items can never be taken from or placed in the menu.
        event.setCancelled(true);
        // Raw slots at or beyond the top inventory size belong to the player's own inventory and
        // match no entry, so those clicks only get cancelled.
        int slot = event.getRawSlot();
        if (blockedSlots.contains(slot))
        {
            plugin.messages().send(viewer, "menu.need-clan");
            return;
        }
        MenuButton button = slots.get(slot);
        if (button == null)
        {
            return;
        }
        // Right clicks use the right-click list; every other click type uses the left-click list.
        List<String> commands = event.isRightClick() ? button.rightClick() : button.leftClick();
        // Commands are filled only with the context placeholders before they run.
        plugin.menus().execute(viewer, Menus.applyCommands(commands, context.placeholders()), context);
    }

    @Override
    public void refresh()
    {
        build();
        viewer.openInventory(inventory);
    }

    public void open()
    {
        viewer.openInventory(inventory);
    }

    @Override
    public Inventory getInventory()
    {
        return inventory;
    }
}
