package com.ixlato.aquaclan.menu;

import com.ixlato.aquaclan.util.Slots;

import java.util.Collections;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

/** A single button inside a menu. Supports left- and right-click action lists and conditional HIDING. */
public final class MenuButton {

    private final int slot;
    private final List<Integer> slots;
    private final String material, name;
    private final int amount, modelData;
    private final List<String> lore, leftClick, rightClick;
    private final boolean requiresClan, clanBanner, hideWithClan, hideWithoutClan;
    private final MenuButton noClan;
    private final String head, permission;

    public MenuButton(ConfigurationSection s) {
        this.slot = s.getInt("slot", 0);
        this.slots = Slots.parse(s, "slots");
        this.material = s.getString("material", "PAPER");
        this.amount = s.getInt("amount", 1);
        this.modelData = s.getInt("custom-model-data", 0);
        this.name = s.getString("display_name", "");
        this.lore = s.getStringList("lore");
        this.leftClick = s.getStringList("left_click_commands");
        this.rightClick = s.getStringList("right_click_commands");
        this.requiresClan = s.getBoolean("requires-clan", false);
        this.head = s.getString("head");
        this.clanBanner = s.getBoolean("clan-banner", false);
        this.permission = s.getString("permission");
        this.hideWithClan = s.getBoolean("hide-with-clan", false);
        this.hideWithoutClan = s.getBoolean("hide-without-clan", false);
        ConfigurationSection nc = s.getConfigurationSection("no-clan");
        // A nested no-clan section is parsed as a full button of its own, so it can carry its own
        // slot, actions and even a further no-clan section.
        this.noClan = nc == null ? null : new MenuButton(nc);
    }

    public boolean requiresClan() { return requiresClan; }

    /** The variant to render for players without a clan, or {@code null} if none is defined. */
    public MenuButton noClan() { return noClan; }

    public int slot() { return slot; }

    /** Explicit {@code slots} list, or the single {@code slot} when none was given. */
    public List<Integer> effectiveSlots() {
        // A non-empty slots list wins and the single slot is ignored. With neither key set, the
        // button lands in slot 0.
        return slots.isEmpty() ? Collections.singletonList(slot) : slots;
    }

    public String material() { return material; }
    public int amount() { return amount; }
    public int modelData() { return modelData; }
    public String name() { return name; }
    public List<String> lore() { return lore; }
    public List<String> leftClick() { return leftClick; }
    public List<String> rightClick() { return rightClick; }
    public String head() { return head; }
    public boolean clanBanner() { return clanBanner; }
    public String permission() { return permission; }

    public boolean hideWithClan() { return hideWithClan; }
    public boolean hideWithoutClan() { return hideWithoutClan; }

    /** Whether this button is hidden for a viewer given their clan membership. */
    public boolean hidden(boolean playerHasClan) {
        // Setting both flags hides the button for everyone, and setting neither hides it for no
        // one.
        return (hideWithClan && playerHasClan) || (hideWithoutClan && !playerHasClan);
    }
}
