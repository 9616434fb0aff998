/*
 * Reports a change in relations between the event's clan and another clan. Type says which
 * relation and Action whether it is being added or removed, so ending an alliance arrives as ALLY
 * with REMOVE. Nothing here lets a listener cancel it.
 */
package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;

import org.bukkit.event.HandlerList;

public final class ClanRelationEvent extends ClanEvent {

    public enum Type { ALLY, RIVAL }
    public enum Action { ADD, REMOVE }

    private static final HandlerList HANDLERS = new HandlerList();

    private final Clan other;
    private final Type type;
    private final Action action;

    public ClanRelationEvent(Clan clan, Clan other, Type type, Action action) {
        super(clan);
        this.other = other;
        this.type = type;
        this.action = action;
    }

    public Clan getOther() { return other; }
    public Type getType() { return type; }
    public Action getAction() { return action; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
