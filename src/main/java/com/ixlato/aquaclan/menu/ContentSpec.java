/*
 * Reads one repeated panel definition from a configuration section once, in the constructor, and
 * then exposes it through read-only accessors. The panel has a source name, the slot list and up
 * to four buttons. It falls back to default slots when none parse and treats missing button
 * sections as null. valid reports whether the panel has enough to be rendered.
 */
package com.ixlato.aquaclan.menu;

import com.ixlato.aquaclan.util.Slots;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Declares a repeated panel on a menu: a content source, the slots it fills,
 * the repeated item and optional previous, next and empty buttons.
 */
public final class ContentSpec {

    /**
     * Three rows of seven slots, used whenever the configured slots parse to an empty list.
     */
    private static final List<Integer> DEFAULT_SLOTS = Arrays.asList(
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34);

    private final String source;
    private final List<Integer> slots;
    private final MenuButton item;
    private final MenuButton previous;
    private final MenuButton next;
    private final MenuButton empty;

    public ContentSpec(ConfigurationSection section) {
        String raw = section.getString("source");
        // Lowercased with the JVM default locale; ContentSource.fromString uppercases the name
        // again, so the case used in the config does not matter.
        this.source = raw == null ? null : raw.toLowerCase();

        List<Integer> parsed = Slots.parse(section, "slots");
        this.slots = parsed.isEmpty() ? DEFAULT_SLOTS : parsed;

        this.item = child(section, "item");
        this.previous = child(section, "previous");
        this.next = child(section, "next");
        this.empty = child(section, "empty");
    }

    /**
     * Returns null when the subsection is absent, so every button except item may be left out.
     */
    private MenuButton child(ConfigurationSection parent, String key) {
        ConfigurationSection section = parent.getConfigurationSection(key);
        return section == null ? null : new MenuButton(section);
    }

    /**
     * Requires a non-empty source and an item button; the previous, next and empty buttons are
     * optional.
     */
    public boolean valid() {
        return source != null && !source.isEmpty() && item != null;
    }

    public String source() { return source; }

    public List<Integer> slots() { return slots; }

    public MenuButton item() { return item; }

    public MenuButton previous() { return previous; }

    public MenuButton next() { return next; }

    public MenuButton empty() { return empty; }

    /** Copy of the available content slots. */
    public List<Integer> contentSlots() {
        // Callers can change the copy without touching slots, which may be the shared
        // DEFAULT_SLOTS list.
        return new ArrayList<>(slots);
    }
}
