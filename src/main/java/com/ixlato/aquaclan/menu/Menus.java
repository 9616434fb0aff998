package com.ixlato.aquaclan.menu;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.lib.xseries.XMaterial;
import com.ixlato.aquaclan.menu.banner.BannerMenus;
import com.ixlato.aquaclan.placeholder.Placeholders;
import com.ixlato.aquaclan.util.Items;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Shared menu rendering used by both {@link PagedMenu} (content entries) and {@link ConfigMenu} (static items). */
public final class Menus {

    // A clan placeholder left unresolved after all substitutions; shown as "-" instead.
    private static final Pattern UNRESOLVED = Pattern.compile("%clan_[a-z0-9_]+%");

    /**
     * Renders a button with the entry's own placeholders, then the viewer's PlaceholderAPI.
     * {@code headOwner}, when non-null, applies a player skin to a {@code PLAYER_HEAD} item.
     */
    public static ItemStack render(AquaClan plugin, Player viewer, MenuButton b,
                                   Map<String, String> entryPh, UUID headOwner) {
        List<String> lore = new ArrayList<>(b.lore().size());
        for (String l : b.lore()) lore.add(apply(plugin, viewer, l, entryPh));
        Items it = Items.of(b.material(), XMaterial.PAPER)
                .name(apply(plugin, viewer, b.name(), entryPh))
                .lore(lore)
                .amount(b.amount())
                .modelData(b.modelData())
                .hideAttributes();
        // The skin is applied only to PLAYER_HEAD items; for any other material the owner is
        // ignored.
        if (headOwner != null && Items.material(b.material(), XMaterial.PAPER) == XMaterial.PLAYER_HEAD) {
            it.owner(Bukkit.getOfflinePlayer(headOwner));
        }
        return it.build();
    }

    /**
     * Renders a button: a given {@code headOwner} wins; otherwise the button's skin {@code head} (a player name
     * or {@code %viewer%}) is resolved. A non-empty {@code banner} is applied to a shield item.
     */
    public static ItemStack renderButton(AquaClan plugin, Player viewer, MenuButton b,
                                         Map<String, String> entryPh, UUID headOwner, String banner) {
        UUID owner = headOwner;
        // An explicit headOwner, such as a content entry's owner, takes precedence over the
        // button's head key.
        if (owner == null && b.head() != null && !b.head().isEmpty()) {
            owner = resolveHead(plugin, viewer, b.head(), entryPh);
        }
        ItemStack item = render(plugin, viewer, b, entryPh, owner);
        if (banner != null && !banner.isEmpty()) {
            BannerMenus.applyToShield(item, banner);
        }
        return item;
    }

    /** Resolves a {@code head:} value to an owner UUID — {@code %viewer%}/own name/online first, else the name resolver. */
    public static UUID resolveHead(AquaClan plugin, Player viewer, String raw, Map<String, String> entryPh) {
        String name = apply(plugin, viewer, raw, entryPh).trim();
        if (name.isEmpty()) return null;
        // Matched after substitution and ignoring case, so a %viewer% left untouched by
        // PlaceholderAPI, or the viewer's own name, both mean the viewer.
        if (name.equalsIgnoreCase("%viewer%") || name.equalsIgnoreCase(viewer.getName())) {
            return viewer.getUniqueId();
        }
        // The lookup needs the exact online name before falling back to the name resolver.
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) return online.getUniqueId();
        return plugin.names().lookup(name);
    }

    /** Applies the per-entry placeholders, then the viewer's PlaceholderAPI, to a raw string. */
    public static String apply(AquaClan plugin, Player viewer, String s, Map<String, String> entryPh) {
        String out = s;
        if (entryPh != null) {
            for (Map.Entry<String, String> e : entryPh.entrySet()) {
                // Substitution follows the map's iteration order. A value that itself contains
                // %key% can be replaced again by a later entry.
                out = out.replace("%" + e.getKey() + "%", e.getValue());
            }
        }
        out = Placeholders.apply(plugin, viewer, out);
        // Only lower-case clan placeholders match, so a clan-less view shows "-" in place of
        // %clan_name%.
        return UNRESOLVED.matcher(out).replaceAll("-");
    }

    /** Applies entry placeholders to every action line (PlaceholderAPI is applied at dispatch time instead). */
    public static List<String> applyCommands(List<String> cmds, Map<String, String> entryPh) {
        // Unlike apply(), leftover %clan_*% placeholders are kept here. That is what lets
        // execute() skip lines needing a clan.
        List<String> out = new ArrayList<>(cmds.size());
        for (String c : cmds) {
            String s = c;
            if (entryPh != null) {
                for (Map.Entry<String, String> e : entryPh.entrySet()) {
                    s = s.replace("%" + e.getKey() + "%", e.getValue());
                }
            }
            out.add(s);
        }
        return out;
    }
}
