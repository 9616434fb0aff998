// Stand-in for the Bukkit API interface org.bukkit.configuration.Configuration.
package org.bukkit.configuration;

/**
 * The root section of a configuration, with defaults and options.
 */
public interface Configuration extends ConfigurationSection {

    @Override
    void addDefault(String path, Object value);

    void setDefaults(Configuration defaults);

    Configuration getDefaults();

    ConfigurationOptions options();
}
