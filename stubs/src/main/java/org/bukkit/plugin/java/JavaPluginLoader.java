// Stand-in for the Bukkit API class org.bukkit.plugin.java.JavaPluginLoader.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Loads plug-ins from jars (or class folders), and enables and disables them.
 */
public final class JavaPluginLoader {

    final Server server;
    /** Class loaders of the loaded plug-ins: a plug-in uses the classes of the others, as on a server. */
    private final List<PluginClassLoader> loaders = new CopyOnWriteArrayList<>();

    public JavaPluginLoader(Server instance) {
        this.server = instance;
    }

    /** Reads plugin.yml from a jar or a class folder. */
    public PluginDescriptionFile getPluginDescription(File file) throws InvalidDescriptionException {
        try {
            if (file.isDirectory()) {
                File yml = new File(file, "plugin.yml");
                if (!yml.isFile()) {
                    throw new InvalidDescriptionException(file + " does not contain plugin.yml");
                }
                try (InputStream stream = new FileInputStream(yml)) {
                    return new PluginDescriptionFile(stream);
                }
            }
            try (JarFile jar = new JarFile(file)) {
                JarEntry entry = jar.getJarEntry("plugin.yml");
                if (entry == null) {
                    throw new InvalidDescriptionException("Jar does not contain plugin.yml");
                }
                try (InputStream stream = jar.getInputStream(entry)) {
                    return new PluginDescriptionFile(stream);
                }
            }
        } catch (IOException ex) {
            throw new InvalidDescriptionException(ex, "Cannot read plugin.yml of " + file);
        }
    }

    /**
     * Makes the plug-in's main class in a class loader of its own.
     *
     * @param extraClassPath more jars searched after the plug-in's own classes (for a class folder
     *        whose libraries are not packed in)
     */
    public Plugin loadPlugin(File file, PluginDescriptionFile description, File dataFolder, List<URL> extraClassPath)
            throws InvalidPluginException {
        if (dataFolder.exists() && !dataFolder.isDirectory()) {
            throw new InvalidPluginException("Projected datafolder: `" + dataFolder + "' for "
                    + description.getFullName() + " (" + file + ") exists and is not a directory");
        }
        try {
            PluginClassLoader classLoader = new PluginClassLoader(this, getClass().getClassLoader(), description,
                    dataFolder, file, extraClassPath);
            loaders.add(classLoader);
            return classLoader.plugin;
        } catch (IOException ex) {
            throw new InvalidPluginException("Cannot open " + file, ex);
        }
    }

    /** Enables the plug-in; returns false when its onEnable threw (which is logged). */
    public boolean enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return true;
        }
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
            return true;
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling "
                    + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
            return false;
        }
    }

    /** Disables the plug-in; what its onDisable throws is logged. */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling "
                    + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
        }
    }

    /** Closes the class loader of a loaded plug-in (after it was disabled). */
    public void closePlugin(Plugin plugin) throws IOException {
        if (plugin.getClass().getClassLoader() instanceof PluginClassLoader loader) {
            loaders.remove(loader);
            loader.close();
        }
    }

    /** The class of that name from another loaded plug-in, or null. */
    Class<?> classByName(String name, PluginClassLoader asking) {
        for (PluginClassLoader other : loaders) {
            Class<?> result = other == asking ? null : other.ownClass(name);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
