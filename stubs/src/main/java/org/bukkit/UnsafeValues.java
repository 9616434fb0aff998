// Stand-in for the Bukkit API interface org.bukkit.UnsafeValues (only the data version).
package org.bukkit;

/** Internal values of the server. */
@Deprecated
public interface UnsafeValues {

    /** The data version of the game version the server runs (3700 for 1.20.4). */
    int getDataVersion();
}
