// Stand-in for the Bukkit API interface org.bukkit.configuration.serialization.ConfigurationSerializable.
package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * An object that can be written as a map of simple values. The class rebuilds it from that map
 * with a static {@code deserialize(Map)} or {@code valueOf(Map)} method or a constructor taking the map.
 */
public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
