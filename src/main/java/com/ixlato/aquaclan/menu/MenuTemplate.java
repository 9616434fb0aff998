/*
 * Turns one menu YAML file into an immutable description: a title, a size clamped to a legal
 * inventory size, the static buttons, an optional paged content spec and an optional filler. A
 * template counts as paged only when its content section parsed and passed validation.
 */
package com.ixlato.aquaclan.menu;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/** A parsed menu template: title, size, a static button grid, an optional paged {@link ContentSpec}, and an optional {@link MenuFiller}. */
public final class MenuTemplate {

    private final String title;
    private final int size;
    private final List<MenuButton> buttons = new ArrayList<>();
    private final ContentSpec content;
    private final MenuFiller filler;

    public MenuTemplate(FileConfiguration cfg) {
        this.title = cfg.getString("menu_title", "&8Menu");
        this.size = normalizeSize(cfg.getInt("size", 45));
        ConfigurationSection items = cfg.getConfigurationSection("items");
        if (items != null) {
            for (String key : items.getKeys(false)) {
                ConfigurationSection is = items.getConfigurationSection(key);
                // Keys under items that are not sections are skipped, and buttons keep the order
                // in which the keys were read.
                if (is != null) buttons.add(new MenuButton(is));
            }
        }
        ConfigurationSection cs = cfg.getConfigurationSection("content");
        ContentSpec parsed = cs == null ? null : new ContentSpec(cs);
        // An invalid content spec is dropped, so the template falls back to a static menu.
        this.content = parsed != null && parsed.valid() ? parsed : null;
        this.filler = MenuFiller.of(cfg.getConfigurationSection("filler"));
    }

    /** Clamps to a valid inventory size (a multiple of 9, 9–54). */
    private int normalizeSize(int requested) {
        // Rounds up to a whole row: 40 becomes 48/9 = 5 rows, which is 45. Then 0 or negatives
        // clamp to 9, and 60 gives 63, which clamps to 54.
        int rounded = ((requested + 8) / 9) * 9;
        return Math.max(9, Math.min(54, rounded));
    }

    public String title() { return title; }
    public int size() { return size; }
    public List<MenuButton> buttons() { return buttons; }
    public ContentSpec content() { return content; }
    public MenuFiller filler() { return filler; }
    /**
     * The registry's open checks this to pick a paged or a static menu.
     */
    public boolean paged() { return content != null; }
}
