// Stand-in for the Bukkit API enum org.bukkit.event.EventPriority.
package org.bukkit.event;

/** The order in which handlers run: LOWEST first, MONITOR last. */
public enum EventPriority {
    LOWEST(0), LOW(1), NORMAL(2), HIGH(3), HIGHEST(4), MONITOR(5);

    private final int slot;

    EventPriority(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }
}
