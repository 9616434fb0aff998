package com.ixlato.aquaclan.menu;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.api.menu.MenuAction;
import com.ixlato.aquaclan.api.menu.MenuContentProvider;
import com.ixlato.aquaclan.api.menu.MenuEntry;
import com.ixlato.aquaclan.placeholder.Placeholders;
import com.ixlato.aquaclan.util.Sounds;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;

/**
 * Loads {@code menus/*.yml} templates, opens them, and executes click actions. Content sources are built in
 * plus any supplied by addons; click-action tokens are built in too plus any supplied by addons. A
 * {@code [menu] <name>} action drills into another menu.
 */
public final class MenuRegistry {

    // A clan placeholder still present after placeholder resolution; an action line containing one is skipped.
    private static final Pattern UNRESOLVED = Pattern.compile("%clan_[a-z0-9_]+%");

    private final AquaClan plugin;
    private final Map<String, MenuTemplate> templates = new HashMap<>();
    private final Map<String, MenuContentProvider> sources = new HashMap<>();
    private final Map<String, MenuAction> actions = new HashMap<>();

    public MenuRegistry(AquaClan plugin) {
        this.plugin = plugin;
        reload();
    }

    /** Registers a content source addons can reference from a paged menu's {@code content.source}. */
    public void registerSource(String name, MenuContentProvider provider) {
        // Names are lower-cased so lookups are case-insensitive. Registering the same name again
        // replaces the earlier provider.
        sources.put(name.toLowerCase(Locale.ROOT), provider);
    }

    /** Registers a click-action token, e.g. {@code registerAction("inspectclan", action)} handles {@code [inspectclan] <name>}. */
    public void registerAction(String token, MenuAction action) {
        actions.put(token.toLowerCase(Locale.ROOT), action);
    }

    public List<ContentEntry> resolveEntries(String source, Player viewer) {
        return resolveEntries(source, viewer, MenuContext.empty());
    }

    /** Resolves any content source — built-in or addon-registered — scoped to {@code context}. */
    public List<ContentEntry> resolveEntries(String source, Player viewer, MenuContext context) {
        // A built-in source takes precedence over an addon source registered under the same name.
        ContentSource builtin = ContentSource.fromString(source);
        if (builtin != null) {
            return builtin.entries(plugin, viewer, context == null ? MenuContext.empty() : context);
        }
        MenuContentProvider provider = sources.get(source.toLowerCase(Locale.ROOT));
        // An unknown source yields an empty list, so the menu renders with no entries and no
        // error.
        if (provider == null) return new ArrayList<>();
        List<ContentEntry> out = new ArrayList<>();
        // Addon providers only see the viewer, never the menu context.
        for (MenuEntry e : provider.provide(viewer)) out.add(new ContentEntry(e.placeholders(), e.head()));
        return out;
    }

    /** Reloads every menu template from {@code menus/*.yml}. */
    public void reload() {
        // Cleared first so deleted files disappear. Registered sources and actions are kept across
        // reloads.
        templates.clear();
        File dir = new File(plugin.getDataFolder(), "menus");
        if (!dir.exists()) return;
        File[] files = dir.listFiles((d, n) -> n.endsWith(".yml"));
        if (files == null) return;
        for (File f : files) {
            // "Clans.yml" becomes "clans". Every ".yml" occurrence in the file name is removed.
            String name = f.getName().replace(".yml", "").toLowerCase(Locale.ROOT);
            templates.put(name, new MenuTemplate(YamlConfiguration.loadConfiguration(f)));
        }
    }

    public boolean has(String name) {
        return name != null && templates.containsKey(name.toLowerCase(Locale.ROOT));
    }

    public List<String> names() {
        // Copied through a TreeSet so the names come back sorted and the caller's list is detached
        // from the map.
        return new ArrayList<>(new TreeSet<>(templates.keySet()));
    }

    /** Opens a menu for the player. Returns {@code false} if no such menu exists. */
    public boolean open(Player p, String name) {
        return open(p, name, MenuContext.empty());
    }

    /** Opens a menu for the player, threading {@code context} — what the viewer is looking at, carried down from the parent. */
    public boolean open(Player p, String name, MenuContext context) {
        MenuTemplate t = templates.get(name.toLowerCase(Locale.ROOT));
        if (t == null) return false;
        // An empty incoming context resolves the player's OWN clan; a non-empty context is passed through unchanged.
        MenuContext ctx = (context == null || !context.present())
                ? MenuContext.of(plugin, plugin.clans().getByPlayer(p.getUniqueId()))
                : context;
        // A template is paged only when it has a valid content section.
        if (t.paged()) new PagedMenu(plugin, p, t, ctx).open();
        else new ConfigMenu(plugin, p, t, ctx).open();
        return true;
    }

    public void execute(Player p, List<String> commands) {
        execute(p, commands, MenuContext.empty());
    }

    /**
     * Runs a click's action lines for {@code player}, threading {@code context} unchanged so any {@code [menu]}
     * the click opens continues from there. A line that still contains an unresolved {@code %clan_*%}
     * placeholder after resolution is skipped.
     */
    public void execute(Player p, List<String> commands, MenuContext context) {
        MenuContext ctx = context == null ? MenuContext.empty() : context;
        for (String raw : commands) {
            // PlaceholderAPI runs before the unresolved check, and trimming lets the prefix tests
            // below match at index 0.
            String line = Placeholders.apply(plugin, p, raw).trim();
            // This covers a clan placeholder left over because no clan is in context;
            // applyCommands leaves such placeholders in place.
            if (UNRESOLVED.matcher(line).find()) continue;
            if (line.equalsIgnoreCase("[close]")) {
                // Later lines in the same list still run after the inventory closes.
                p.closeInventory();
            } else if (line.equalsIgnoreCase("[refresh]")) {
                refresh(p);
            } else if (line.regionMatches(true, 0, "[player]", 0, 8)) {
                p.performCommand(line.substring(8).trim());
            } else if (line.regionMatches(true, 0, "[console]", 0, 9)) {
                String cmd = line.substring(9).trim();
                // Scheduled rather than run inline, so it may run after the lines that follow it
                // and after any refresh the caller does.
                plugin.scheduler().global(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd));
            } else if (line.regionMatches(true, 0, "[menu]", 0, 6)) {
                openFrom(p, line.substring(6).trim(), ctx);
            } else if (line.regionMatches(true, 0, "[message]", 0, 9)) {
                plugin.messages().sendLine(p, line.substring(9).trim());
            } else if (line.regionMatches(true, 0, "[sound]", 0, 7)) {
                playSound(p, line.substring(7).trim());
            } else {
                // Any other line is tried as a custom [token] action.
                runCustom(p, line, ctx);
            }
        }
    }

    /**
     * Opens another menu from a {@code [menu] <name> [argument]} action. With no argument the current context
     * is kept. With an argument (a clan name) the next menu is re-scoped to that clan. The viewer never changes here.
     */
    private void openFrom(Player p, String arg, MenuContext current) {
        if (arg.isEmpty()) return;
        // The limit of 2 keeps spaces in the argument. "clan_info Red Team" opens clan_info for
        // the clan named "Red Team".
        String[] parts = arg.split("\\s+", 2);
        MenuContext ctx = current;
        if (parts.length > 1 && !parts[1].trim().isEmpty()) {
            // An unknown clan name produces an empty context, which open() then replaces with the
            // viewer's own clan.
            ctx = MenuContext.of(plugin, parts[1].trim());
        }
        if (!open(p, parts[0], ctx)) {
            plugin.messages().send(p, "menu.not-found", "%menu%", parts[0]);
        }
    }

    /** Re-renders the currently open clickable menu. */
    private void refresh(Player p) {
        InventoryHolder holder = p.getOpenInventory().getTopInventory().getHolder();
        // Does nothing when the open top inventory does not belong to a ClickableMenu.
        if (holder instanceof ClickableMenu) ((ClickableMenu) holder).refresh();
    }

    private void runCustom(Player p, String line, MenuContext context) {
        // Lines that start with no [token] are ignored without any message.
        if (!line.startsWith("[")) return;
        int end = line.indexOf(']');
        if (end < 0) return;
        // Lower-cased to match the keys stored by registerAction.
        String token = line.substring(1, end).toLowerCase(Locale.ROOT);
        String args = line.substring(end + 1).trim();
        // Built-in tokens are tried first, so an addon action with the same token never runs.
        // Addon actions receive no context.
        if (MenuActions.handle(plugin, p, token, args, context)) return;
        MenuAction a = actions.get(token);
        if (a != null) a.run(p, args);
    }

    private void playSound(Player p, String alias) {
        Sounds.play(p, alias);
    }
}
