package com.ixlato.aquaclan.util.msg;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.lib.kyori.adventure.platform.bukkit.BukkitAudiences;
import com.ixlato.aquaclan.util.ColorUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Player-facing texts from {@code messages.yml} in the data folder, with the jar's copy filling in
 * keys the file lacks. Texts use & codes, &#RRGGBB and MiniMessage tags (see {@link ColorUtil}).
 *
 * <p>Rules: {@link #send} looks the key up, replaces each {@code %placeholder%} with its value,
 * puts the text of the top-level {@code prefix} key (when present and not empty) in front, and
 * sends the coloured result; a list value sends one message per line; an empty line sends
 * nothing; a missing key sends the key itself. {@link #sendLine}, {@link #raw}, {@link #rawList}
 * and {@link #format} never add the prefix.
 *
 * <p>The texts are read into an immutable map that reload swaps whole, so any thread (the chat
 * thread included) may read them.
 */
public final class MessageService {

    private static final String FILE = "messages.yml";
    private static final String PREFIX = "prefix";

    private final AquaClan plugin;
    private final BukkitAudiences audiences;
    /**
     * Key (dotted path) to its text: a String, or an unmodifiable List of String for a YAML list.
     */
    private volatile Map<String, Object> texts;

    public MessageService(AquaClan plugin) {
        this.plugin = plugin;
        this.audiences = BukkitAudiences.create(plugin);
        this.texts = load();
    }

    /**
     * Sends the key's text with each (placeholder, value) pair applied, e.g.
     * {@code send(player, "kick.success", "%name%", "Bob")}.
     */
    public void send(CommandSender sender, String key, String... replacements) {
        Object value = texts.get(key);
        List<String> lines = value == null ? List.of(key) : lines(value);
        String prefix = texts.get(PREFIX) instanceof String text ? text : "";
        for (String line : lines) {
            if (line.isEmpty()) continue;
            sendLine(sender, prefix + apply(line, replacements));
        }
    }

    /** Colours and sends one ready-made line, without the prefix. */
    public void sendLine(CommandSender sender, String line) {
        audiences.sender(sender).sendMessage(ColorUtil.parse(line));
    }

    /**
     * The key's text as written (colour codes untouched), for use inside other texts; list lines
     * are joined with line breaks, and a missing key gives the key itself.
     */
    public String raw(String key) {
        Object value = texts.get(key);
        return value == null ? key : String.join("\n", lines(value));
    }

    /** The key's lines as written; one line for a single text, none for a missing key. */
    public List<String> rawList(String key) {
        Object value = texts.get(key);
        return value == null ? List.of() : lines(value);
    }

    public boolean has(String key) {
        return texts.containsKey(key);
    }

    /** raw(key) with the (placeholder, value) pairs applied; still & text, not sent. */
    public String format(String key, String... replacements) {
        return apply(raw(key), replacements);
    }

    /** Adventure audiences for this plug-in's players and console. */
    public BukkitAudiences audiences() {
        return audiences;
    }

    /** Re-reads messages.yml. */
    public void reload() {
        texts = load();
    }

    public void shutdown() {
        audiences.close();
    }

    private static String apply(String text, String[] replacements) {
        String result = text;
        // Pairs apply in order; a trailing unpaired entry is ignored.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            result = result.replace(replacements[i], String.valueOf(replacements[i + 1]));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static List<String> lines(Object value) {
        return value instanceof List<?> list ? (List<String>) list : List.of((String) value);
    }

    /** The jar's texts, overlaid with the data folder's file. */
    private Map<String, Object> load() {
        Map<String, Object> loaded = new HashMap<>();
        try (InputStream defaults = plugin.getResource(FILE)) {
            if (defaults != null) {
                read(YamlConfiguration.loadConfiguration(
                        new InputStreamReader(defaults, StandardCharsets.UTF_8)), loaded);
            }
        } catch (IOException ex) {
            plugin.getLogger().warning("Could not read the bundled " + FILE + ": " + ex.getMessage());
        }
        read(YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), FILE)), loaded);
        return Map.copyOf(loaded);
    }

    private static void read(ConfigurationSection config, Map<String, Object> into) {
        for (String key : config.getKeys(true)) {
            if (config.isConfigurationSection(key)) continue;
            Object value = config.get(key);
            if (value instanceof List<?> list) {
                List<String> lines = new ArrayList<>(list.size());
                for (Object line : list) lines.add(String.valueOf(line));
                into.put(key, List.copyOf(lines));
            } else if (value != null) {
                into.put(key, String.valueOf(value));
            }
        }
    }
}
