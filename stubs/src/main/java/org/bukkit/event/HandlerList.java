// Stand-in for the Bukkit API class org.bukkit.event.HandlerList.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/**
 * The listeners of one event type (each event class holds one in a static field).
 */
public class HandlerList {

    /**
     * The lists are held weakly here, so a list that nothing else references drops out of the
     * unregisterAll calls; Bukkit keeps every list in an ordinary static list.
     */
    private static final Set<HandlerList> ALL_LISTS = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    private final EnumMap<EventPriority, List<RegisteredListener>> slots = new EnumMap<>(EventPriority.class);
    private volatile RegisteredListener[] handlers;

    public HandlerList() {
        for (EventPriority priority : EventPriority.values()) {
            slots.put(priority, new ArrayList<>());
        }
        ALL_LISTS.add(this);
    }

    public synchronized void register(RegisteredListener listener) {
        if (slots.get(listener.getPriority()).contains(listener)) {
            throw new IllegalStateException("This listener is already registered to priority "
                    + listener.getPriority());
        }
        handlers = null;
        slots.get(listener.getPriority()).add(listener);
    }

    public synchronized void unregister(Plugin plugin) {
        for (List<RegisteredListener> list : slots.values()) {
            if (list.removeIf(listener -> listener.getPlugin().equals(plugin))) {
                handlers = null;
            }
        }
    }

    public synchronized void unregister(Listener listener) {
        for (List<RegisteredListener> list : slots.values()) {
            if (list.removeIf(registered -> registered.getListener().equals(listener))) {
                handlers = null;
            }
        }
    }

    /** The listeners in priority order. */
    public RegisteredListener[] getRegisteredListeners() {
        RegisteredListener[] baked = handlers;
        if (baked != null) {
            return baked;
        }
        synchronized (this) {
            List<RegisteredListener> all = new ArrayList<>();
            for (List<RegisteredListener> list : slots.values()) {
                all.addAll(list);
            }
            handlers = all.toArray(new RegisteredListener[0]);
            return handlers;
        }
    }

    /** Removes every listener of every event type. */
    public static void unregisterAll() {
        for (HandlerList list : snapshot()) {
            synchronized (list) {
                for (List<RegisteredListener> slot : list.slots.values()) {
                    slot.clear();
                }
                list.handlers = null;
            }
        }
    }

    /** Removes the plug-in's listeners of every event type. */
    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : snapshot()) {
            list.unregister(plugin);
        }
    }

    /** Removes the listener from every event type. */
    public static void unregisterAll(Listener listener) {
        for (HandlerList list : snapshot()) {
            list.unregister(listener);
        }
    }

    private static List<HandlerList> snapshot() {
        synchronized (ALL_LISTS) {
            return new ArrayList<>(ALL_LISTS);
        }
    }
}
