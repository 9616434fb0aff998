// Stand-in for the Bukkit API interface org.bukkit.OfflinePlayer.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.permissions.ServerOperator;

/**
 * A player who may or may not be online.
 */
public interface OfflinePlayer extends ServerOperator {

    boolean isOnline();

    String getName();

    UUID getUniqueId();

    boolean hasPlayedBefore();

    /** The online player, or null when offline. */
    Player getPlayer();
}
