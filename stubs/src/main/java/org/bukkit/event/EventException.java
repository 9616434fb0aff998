// Stand-in for the Bukkit API class org.bukkit.event.EventException.
package org.bukkit.event;

/** Wraps what a handler threw. */
public class EventException extends Exception {

    private static final long serialVersionUID = 1L;

    public EventException(Throwable throwable) {
        super(throwable);
    }

    public EventException(Throwable cause, String message) {
        super(message, cause);
    }

    public EventException(String message) {
        super(message);
    }
}
