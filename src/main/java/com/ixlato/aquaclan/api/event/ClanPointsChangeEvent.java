/*
 * Carries a clan's points before and after a change, and it cannot be cancelled.
 */
package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;

import org.bukkit.event.HandlerList;

public final class ClanPointsChangeEvent extends ClanEvent {

    private static final HandlerList HANDLERS = new HandlerList();

    private final long oldPoints;
    private final long newPoints;

    public ClanPointsChangeEvent(Clan clan, long oldPoints, long newPoints) {
        super(clan);
        this.oldPoints = oldPoints;
        this.newPoints = newPoints;
    }

    public long getOldPoints() { return oldPoints; }
    public long getNewPoints() { return newPoints; }
    /**
     * The signed change, new minus old: going from 120 to 100 gives -20, and from 100 to 120 gives
     * 20.
     */
    public long getDifference() { return newPoints - oldPoints; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
