package com.ixlato.aquaclan.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Parses a menu slot specification from config. A slot may be a single number
 * ({@code slot: 4}) or a list mixing numbers and {@code a-b} ranges
 * ({@code slot: [1, 2, 3, 5, 10-12]}).
 */
public final class Slots {

    /** Read {@code key} from {@code section} and return the expanded slot indices (may be empty). */
    public static List<Integer> parse(ConfigurationSection section, String key) {
        List<Integer> slots = new ArrayList<>();
        Object raw = section.get(key);

        // YAML lists may mix numbers and strings, e.g. [1, 2, "10-12"].
        if (raw instanceof List<?> list) {
            for (Object entry : list) {
                // String.valueOf lets numeric and string entries share one parser.
                addEntry(slots, String.valueOf(entry));
            }
        } else if (raw != null) {
            // A single scalar may also be "1, 2, 5-7".
            addEntry(slots, String.valueOf(raw));
        }
        return slots;
    }

    /** A single entry may be {@code N} or {@code N-M}; invalid entries are skipped silently. */
    private static void addEntry(List<Integer> slots, String entry) {
        // Entries may themselves be comma-separated, ranges use "-".
        for (String token : entry.split(",")) {
            token = token.trim();
            int dash = token.indexOf('-', 1); // start at 1 so a leading minus sign is not read as a range
            try {
                if (dash == -1) {
                    slots.add(Integer.parseInt(token));
                } else {
                    int from = Integer.parseInt(token.substring(0, dash).trim());
                    int to = Integer.parseInt(token.substring(dash + 1).trim());
                    // Reversed ranges are accepted, e.g. "12-10" adds 10, 11, 12. Duplicates are
                    // kept as listed.
                    for (int s = Math.min(from, to); s <= Math.max(from, to); s++) {
                        slots.add(s);
                    }
                }
            } catch (NumberFormatException ignored) {
                // Skip malformed entries.
            }
        }
    }
}
