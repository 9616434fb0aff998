// Stand-in for the server's plug-in class loader (org.bukkit.plugin.java.PluginClassLoader).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Loads one plug-in: its own classes first (child-first), then those of the other plug-ins, the
 * server's API and libraries from the server. Resources come from the plug-in alone.
 */
final class PluginClassLoader extends URLClassLoader {

    /** Packages the server provides; never taken from the plug-in. */
    private static final String[] SERVER_PACKAGES = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.w3c.", "org.xml.",
        "org.bukkit.", "standin.", "net.milkbowl.vault.", "me.clip.placeholderapi.",
        "com.google.gson.", "com.google.common.", "com.google.thirdparty.", "org.yaml.snakeyaml.", "org.sqlite.",
        "org.jetbrains.annotations.", "org.intellij.lang.annotations.",
        "org.junit.", "org.opentest4j.", "org.apiguardian.",
    };

    static {
        ClassLoader.registerAsParallelCapable();
    }

    private final JavaPluginLoader loader;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final File file;
    final JavaPlugin plugin;
    private JavaPlugin pluginInit;

    PluginClassLoader(JavaPluginLoader loader, ClassLoader parent, PluginDescriptionFile description, File dataFolder,
            File file, List<URL> extraClassPath) throws IOException, InvalidPluginException {
        super(urls(file, extraClassPath), parent);
        this.loader = loader;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
        try {
            Class<?> jarClass = Class.forName(description.getMain(), true, this);
            Class<? extends JavaPlugin> pluginClass;
            try {
                pluginClass = jarClass.asSubclass(JavaPlugin.class);
            } catch (ClassCastException ex) {
                throw new InvalidPluginException("main class `" + description.getMain()
                        + "' does not extend JavaPlugin", ex);
            }
            plugin = pluginClass.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException ex) {
            throw new InvalidPluginException("Cannot find main class `" + description.getMain() + "'", ex);
        } catch (ReflectiveOperationException ex) {
            throw new InvalidPluginException("Abnormal plugin type", ex);
        } catch (LinkageError | RuntimeException ex) {
            throw new InvalidPluginException("Cannot load main class `" + description.getMain() + "'", ex);
        }
    }

    private static URL[] urls(File file, List<URL> extraClassPath) throws IOException {
        List<URL> urls = new ArrayList<>();
        urls.add(file.toURI().toURL());
        urls.addAll(extraClassPath);
        return urls.toArray(new URL[0]);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Child-first: the plug-in's own class wins unless its name starts with one of
        // SERVER_PACKAGES, then other plug-ins are asked, then the parent. Bukkit's own loader
        // instead asks its parent first and other plug-ins last.
        synchronized (getClassLoadingLock(name)) {
            Class<?> result = findLoadedClass(name);
            if (result == null && !isServerClass(name)) {
                try {
                    result = findClass(name);
                } catch (ClassNotFoundException ignored) {
                    // not the plug-in's: ask the server
                }
            }
            if (result == null && !isServerClass(name)) {
                result = loader.classByName(name, this);
            }
            if (result == null) {
                result = getParent().loadClass(name);
            }
            if (resolve) {
                resolveClass(result);
            }
            return result;
        }
    }

    /** This plug-in's own class of that name, or null. */
    Class<?> ownClass(String name) {
        synchronized (getClassLoadingLock(name)) {
            Class<?> result = findLoadedClass(name);
            if (result == null) {
                try {
                    result = findClass(name);
                } catch (ClassNotFoundException ignored) {
                    // not this plug-in's
                }
            }
            return result;
        }
    }

    private static boolean isServerClass(String name) {
        for (String prefix : SERVER_PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public URL getResource(String name) {
        return findResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        return findResources(name);
    }

    /**
     * Only a second call is refused here. Bukkit also rejects a plug-in whose class was not loaded
     * by this class loader.
     */
    synchronized void initialize(JavaPlugin javaPlugin) {
        if (pluginInit != null) {
            throw new IllegalArgumentException("Plugin already initialized!");
        }
        pluginInit = javaPlugin;
        javaPlugin.init(loader, loader.server, description, dataFolder, file, this);
    }
}
