// Stand-in for the Bukkit API enum org.bukkit.boss.BarFlag.
package org.bukkit.boss;

/** Boss bar effects. */
public enum BarFlag {
    DARKEN_SKY, PLAY_BOSS_MUSIC, CREATE_FOG
}
