// Stand-in for the Bukkit API class org.bukkit.block.banner.Pattern.
package org.bukkit.block.banner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.DyeColor;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * One coloured layer of a banner.
 */
public class Pattern implements ConfigurationSerializable {

    private final DyeColor color;
    private final PatternType pattern;

    public Pattern(DyeColor color, PatternType pattern) {
        this.color = color;
        this.pattern = pattern;
    }

    /** Rebuilds a pattern from {@link #serialize()}. */
    public Pattern(Map<String, Object> map) {
        this(DyeColor.valueOf((String) map.get("color")),
                PatternType.getByIdentifier((String) map.get("pattern")));
    }

    public DyeColor getColor() {
        return color;
    }

    public PatternType getPattern() {
        return pattern;
    }

    @Override
    public Map<String, Object> serialize() {
        // Bukkit returns an immutable map; this stub's map can be changed by the caller.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("color", color.name());
        map.put("pattern", pattern.getIdentifier());
        return map;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Pattern other && color == other.color && pattern == other.pattern;
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, pattern);
    }

    @Override
    public String toString() {
        return pattern + ":" + color;
    }
}
