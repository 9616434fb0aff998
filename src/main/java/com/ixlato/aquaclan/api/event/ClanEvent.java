package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;

import org.bukkit.event.Event;

/** Base for all Bukkit events AquaClan fires. */
public abstract class ClanEvent extends Event {

    private final Clan clan;

    /**
     * Synchronous by default, so it must be fired on the main thread.
     */
    protected ClanEvent(Clan clan) {
        this.clan = clan;
    }

    /**
     * Pass true when firing off the main thread; Bukkit rejects an event whose async flag does not
     * match the calling thread.
     */
    protected ClanEvent(Clan clan, boolean async) {
        super(async);
        this.clan = clan;
    }

    /** The clan this event concerns. */
    public Clan getClan() {
        return clan;
    }
}
