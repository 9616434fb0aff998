// Stand-in for the Bukkit API interface org.bukkit.plugin.Plugin.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * A plug-in loaded by the server.
 */
public interface Plugin extends TabExecutor {

    /** plugins/&lt;name&gt; */
    File getDataFolder();

    /**
     * Bukkit's Plugin also declares methods absent here, such as getPluginLoader and
     * getDefaultWorldGenerator.
     */
    PluginDescriptionFile getDescription();

    FileConfiguration getConfig();

    InputStream getResource(String filename);

    void saveConfig();

    void saveDefaultConfig();

    void saveResource(String resourcePath, boolean replace);

    void reloadConfig();

    Server getServer();

    boolean isEnabled();

    void onDisable();

    void onLoad();

    void onEnable();

    Logger getLogger();

    String getName();
}
