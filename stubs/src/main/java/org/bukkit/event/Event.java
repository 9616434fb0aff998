// Stand-in for the Bukkit API class org.bukkit.event.Event.
package org.bukkit.event;

/**
 * Something that happened, handed to the listeners registered for it.
 */
public abstract class Event {

    private final boolean async;
    private String name;

    /** A synchronous event: called on the main thread. */
    public Event() {
        this(false);
    }

    /** @param isAsync true for an event called off the main thread */
    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        if (name == null) {
            name = getClass().getSimpleName();
        }
        return name;
    }

    public abstract HandlerList getHandlers();

    public final boolean isAsynchronous() {
        return async;
    }
}
