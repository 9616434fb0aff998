/*
 * Reports a clan's rise in level after it has happened, passing the level before and the level
 * after, and has no cancelled flag because the change is already made.
 */
package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;

import org.bukkit.event.HandlerList;

/**
 * Reports a clan reaching a higher level, after the change. Not cancellable.
 */
public final class ClanLevelUpEvent extends ClanEvent {

    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * Both levels are stored as passed in, so a listener finds the gain as getNewLevel() -
     * getOldLevel(); going from 3 to 5, for example, gives 2.
     */
    private final int oldLevel;
    private final int newLevel;

    public ClanLevelUpEvent(Clan clan, int oldLevel, int newLevel) {
        super(clan);
        this.oldLevel = oldLevel;
        this.newLevel = newLevel;
    }

    public int getOldLevel() { return oldLevel; }
    public int getNewLevel() { return newLevel; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
