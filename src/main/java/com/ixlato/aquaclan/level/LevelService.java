package com.ixlato.aquaclan.level;

import com.ixlato.aquaclan.AquaClan;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Level rules and rewards, read from {@code level.yml}.
 * Points needed for level N (N &gt;= 2) is {@code base * (N - 1) * exponent},
 * with a default exponent of 1 (linear) up to the configured max level.
 */
public final class LevelService {

    private final AquaClan plugin;

    /**
     * These defaults match the config fallbacks, so a missing level.yml behaves the same as one
     * without these keys.
     */
    private double base = 50.0;
    private double exponent = 1.0;
    private int maxLevel = 21;
    private final Map<Integer, LevelReward> rewards = new HashMap<>();

    public LevelService(AquaClan plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        File file = new File(plugin.getDataFolder(), "level.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);

        this.base = config.getDouble("points.base", 50.0);
        this.exponent = config.getDouble("points.exponent", 1.0);
        // Clamped to at least 1. With a max of 1, levelForPoints always returns 1 and no clan ever
        // levels up.
        this.maxLevel = Math.max(1, config.getInt("points.max-level", 21));

        // Cleared before reparsing so that levels removed from the file lose their rewards.
        rewards.clear();
        ConfigurationSection section = config.getConfigurationSection("rewards");
        if (section != null) {
            for (String key : section.getKeys(false)) {
                int level;
                try {
                    level = Integer.parseInt(key);
                } catch (NumberFormatException ex) {
                    // Non-numeric keys are skipped without a warning.
                    continue;
                }
                ConfigurationSection entry = section.getConfigurationSection(key);
                if (entry == null) {
                    // A key whose value is not a section, such as "5: x", is skipped.
                    continue;
                }
                List<String> commands = entry.getStringList("commands");
                String broadcast = entry.getString("broadcast", "");
                rewards.put(level, new LevelReward(
                        broadcast,
                        commands,
                        entry.getInt("benefits.extra-homes", 0),
                        entry.getInt("benefits.extra-slots", 0),
                        entry.getInt("benefits.extra-allies", 0)));
            }
        }
    }

    public int maxLevel() {
        return maxLevel;
    }

    public LevelReward reward(int level) {
        return rewards.get(level);
    }

    /** Cumulative extra home slots granted up to and including {@code level}. */
    public int extraHomes(int level) {
        // The map is unordered, but summing does not depend on order. Negative extras in the
        // config reduce the total.
        int sum = 0;
        for (Map.Entry<Integer, LevelReward> entry : rewards.entrySet()) {
            if (entry.getKey() <= level) {
                sum += entry.getValue().extraHomes();
            }
        }
        return sum;
    }

    /** Cumulative extra member slots granted up to and including {@code level}. */
    public int extraSlots(int level) {
        int sum = 0;
        for (Map.Entry<Integer, LevelReward> entry : rewards.entrySet()) {
            if (entry.getKey() <= level) {
                sum += entry.getValue().extraSlots();
            }
        }
        return sum;
    }

    /** Cumulative extra ally slots granted up to and including {@code level}. */
    public int extraAllies(int level) {
        int sum = 0;
        for (Map.Entry<Integer, LevelReward> entry : rewards.entrySet()) {
            if (entry.getKey() <= level) {
                sum += entry.getValue().extraAllies();
            }
        }
        return sum;
    }

    /** Total points required to reach the given level. */
    public long thresholdFor(int level) {
        if (level <= 1) {
            return 0L;
        }
        // The exponent multiplies, it is not a power. With base 50 and exponent 1, level 5 needs
        // 200; with exponent 1.5, level 3 needs round(50*2*1.5) = 150.
        return Math.round(base * (level - 1) * exponent);
    }

    /** The level a clan with {@code points} has reached. */
    public int levelForPoints(long points) {
        int level = 1;
        // Climbs until the first unmet threshold, which assumes thresholds rise with the level.
        // With the defaults, 120 points gives level 3 (100 <= 120 < 150). If base or exponent is 0
        // or less, any non-negative total reaches maxLevel.
        for (int candidate = 2; candidate <= maxLevel; candidate++) {
            if (points >= thresholdFor(candidate)) {
                level = candidate;
            } else {
                break;
            }
        }
        return level;
    }

    /** Points still needed to reach the next level, or 0 if already at max. */
    public long pointsToNext(long points) {
        int level = levelForPoints(points);
        // At or above the cap there is no next level.
        if (level >= maxLevel) {
            return 0L;
        }
        // With the defaults, 120 points sits at level 3 and needs 150 - 120 = 30 more.
        return Math.max(0L, thresholdFor(level + 1) - points);
    }
}
