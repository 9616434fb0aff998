/*
 * Reports that the member with the target UUID moved from one ClanRole to another in the event's
 * clan. The event is not cancellable, so listeners only observe the change. Both roles are stored
 * as passed, and nothing here checks that they differ.
 */
package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;
import com.ixlato.aquaclan.model.ClanRole;

import java.util.UUID;

import org.bukkit.event.HandlerList;

public final class ClanRoleChangeEvent extends ClanEvent {

    private static final HandlerList HANDLERS = new HandlerList();

    private final UUID target;
    private final ClanRole oldRole;
    private final ClanRole newRole;

    public ClanRoleChangeEvent(Clan clan, UUID target, ClanRole oldRole, ClanRole newRole) {
        super(clan);
        this.target = target;
        this.oldRole = oldRole;
        this.newRole = newRole;
    }

    public UUID getTarget() { return target; }
    public ClanRole getOldRole() { return oldRole; }
    public ClanRole getNewRole() { return newRole; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
