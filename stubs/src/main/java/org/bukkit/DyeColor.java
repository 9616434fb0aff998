// Stand-in for the Bukkit API enum org.bukkit.DyeColor.
package org.bukkit;

/**
 * The sixteen dye colours, in the game's order.
 */
public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY,
    LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK
}
