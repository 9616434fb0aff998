// Stand-in for the Bukkit API class org.bukkit.configuration.file.YamlConfiguration, on SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.representer.Representer;

/**
 * A configuration read from and written as YAML.
 */
public class YamlConfiguration extends FileConfiguration {

    private static final String COMMENT_PREFIX = "# ";
    private static final String BLANK_CONFIG = "{}\n";

    private final DumperOptions dumperOptions = new DumperOptions();
    private final LoaderOptions loaderOptions = new LoaderOptions();
    private final Yaml yaml;

    public YamlConfiguration() {
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        loaderOptions.setMaxAliasesForCollections(Integer.MAX_VALUE);
        loaderOptions.setCodePointLimit(Integer.MAX_VALUE);
        yaml = new Yaml(new SafeConstructor(loaderOptions), new SectionRepresenter(dumperOptions), dumperOptions,
                loaderOptions);
    }

    @Override
    public String saveToString() {
        dumperOptions.setIndent(options().indent());
        String header = buildHeader();
        String dump = yaml.dump(getValues(false));
        if (dump.equals(BLANK_CONFIG)) {
            dump = "";
        }
        return header + dump;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object input;
        try {
            input = yaml.load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        if (input != null && !(input instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        map.clear();
        String header = parseHeader(contents);
        if (!header.isEmpty()) {
            options().header(header);
        }
        if (input != null) {
            convertMapsToSections((Map<?, ?>) input, this);
        }
    }

    /**
     * Tagged maps are rebuilt into objects only when they are direct values of a section, so one
     * inside a list stays a plain map here, whereas Bukkit's YAML constructor rebuilds tagged maps
     * wherever they appear.
     */
    private void convertMapsToSections(Map<?, ?> input, ConfigurationSection section) {
        for (Map.Entry<?, ?> entry : input.entrySet()) {
            String key = entry.getKey().toString();
            Object value = entry.getValue();
            if (value instanceof Map<?, ?> sub) {
                if (sub.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)) {
                    // For an unknown or non-serializable class, the stub's deserializeObject
                    // returns null and the key is set to null; Bukkit throws there, so the load
                    // fails with InvalidConfigurationException.
                    section.set(key, ConfigurationSerialization.deserializeObject(sub));
                } else {
                    convertMapsToSections(sub, section.createSection(key));
                }
            } else {
                section.set(key, value);
            }
        }
    }

    private String parseHeader(String input) {
        StringBuilder result = new StringBuilder();
        boolean readingHeader = true;
        boolean foundHeader = false;
        for (String line : input.split("\r?\n", -1)) {
            if (!readingHeader) {
                break;
            }
            if (line.startsWith("#")) {
                if (result.length() > 0) {
                    result.append('\n');
                }
                String text = line.substring(1);
                result.append(text.startsWith(" ") ? text.substring(1) : text);
                foundHeader = true;
            } else if (foundHeader && line.isEmpty()) {
                result.append('\n');
            } else if (foundHeader) {
                readingHeader = false;
            } else {
                readingHeader = line.isEmpty();
            }
        }
        return result.toString().strip();
    }

    private String buildHeader() {
        String header = options().header();
        if (header == null || header.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String line : header.split("\r?\n", -1)) {
            builder.append(line.isEmpty() ? "#" : COMMENT_PREFIX + line).append('\n');
        }
        return builder.append('\n').toString();
    }

    @Override
    public YamlConfigurationOptions options() {
        if (options == null) {
            options = new YamlConfigurationOptions(this);
        }
        return (YamlConfigurationOptions) options;
    }

    /** Loads the file; a missing file gives an empty configuration, an unreadable one is logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
            // a missing file is an empty configuration
        } catch (IOException | InvalidConfigurationException ex) {
            logger().log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    /** Loads the text of the reader; an unreadable one is logged. */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException ex) {
            logger().log(Level.SEVERE, "Cannot load configuration from stream", ex);
        }
        return config;
    }

    private static Logger logger() {
        // With no server set, this falls back to the logger named Minecraft; Bukkit's
        // loadConfiguration calls Bukkit.getLogger directly, which needs a server.
        return Bukkit.getServer() == null ? Logger.getLogger("Minecraft") : Bukkit.getLogger();
    }

    /** Writes sections as maps and serializable objects as maps tagged with their class. */
    private static final class SectionRepresenter extends Representer {

        SectionRepresenter(DumperOptions options) {
            super(options);
            this.multiRepresenters.put(ConfigurationSection.class, data ->
                    representMapping(getTag(data.getClass(), org.yaml.snakeyaml.nodes.Tag.MAP),
                            ((ConfigurationSection) data).getValues(false), DumperOptions.FlowStyle.AUTO));
            this.multiRepresenters.put(ConfigurationSerializable.class, data -> {
                Map<String, Object> values = new LinkedHashMap<>();
                values.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, data.getClass().getName());
                values.putAll(((ConfigurationSerializable) data).serialize());
                Node node = representMapping(org.yaml.snakeyaml.nodes.Tag.MAP, values, DumperOptions.FlowStyle.AUTO);
                return node;
            });
        }
    }
}
