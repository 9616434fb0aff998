// Stand-in for the Bukkit API interface org.bukkit.plugin.ServicesManager.
package org.bukkit.plugin;

/**
 * Services (APIs) that plug-ins provide to each other.
 */
public interface ServicesManager {

    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    void unregisterAll(Plugin plugin);

    /** The provider with the highest priority, or null. */
    <T> T load(Class<T> service);

    /** The registration with the highest priority, or null. */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
