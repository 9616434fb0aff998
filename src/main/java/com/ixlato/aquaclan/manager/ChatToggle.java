/*
 * Records which players have clan chat switched on, in a concurrent set that chat and quit
 * handling may touch from different threads.
 */
package com.ixlato.aquaclan.manager;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatToggle {

    private final Set<UUID> talking = ConcurrentHashMap.newKeySet();

    public boolean isEnabled(UUID uuid) {
        return talking.contains(uuid);
    }

    public boolean toggle(UUID uuid) {
        // The result of remove decides the direction: a present entry is switched off (false), an
        // absent one switched on (true).
        if (talking.remove(uuid)) {
            return false;
        }
        talking.add(uuid);
        return true;
    }

    public void clear(UUID uuid) {
        talking.remove(uuid);
    }
}
