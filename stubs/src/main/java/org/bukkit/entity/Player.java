// Stand-in for the Bukkit API interface org.bukkit.entity.Player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;

/**
 * An online player.
 */
public interface Player extends HumanEntity, OfflinePlayer {

    @Override
    String getName();

    String getDisplayName();

    void setDisplayName(String name);

    /** Runs a command as this player (without the leading slash). */
    boolean performCommand(String command);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
