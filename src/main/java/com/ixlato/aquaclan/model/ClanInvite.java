/*
 * Immutable record of an invitation from one player to another into a clan, identified by clan key
 * and display name. The expiry time decides whether the invite is permanent, expired, or how many
 * seconds it has left. withClan rebuilds it when the clan's naming changes.
 */
package com.ixlato.aquaclan.model;

import java.util.UUID;

/** A pending clan invitation. */
public final class ClanInvite {

    private final UUID target;
    private final String clanKey;
    private final String clanName;
    private final UUID from;
    private final String fromName;
    private final long sentAt;
    private final long expiresAt;

    public ClanInvite(UUID target, String clanKey, String clanName, UUID from, String fromName, long sentAt, long expiresAt) {
        this.target = target;
        this.clanKey = clanKey;
        this.clanName = clanName;
        this.from = from;
        this.fromName = fromName;
        this.sentAt = sentAt;
        this.expiresAt = expiresAt;
    }

    public UUID target() { return target; }
    public String clanKey() { return clanKey; }
    public String clanName() { return clanName; }
    public UUID from() { return from; }
    public String fromName() { return fromName; }
    public long sentAt() { return sentAt; }
    public long expiresAt() { return expiresAt; }

    /**
     * An expiry of 0 or below means the invite never expires.
     */
    public boolean permanent() { return expiresAt <= 0; }

    public boolean expired() {
        return !permanent() && System.currentTimeMillis() >= expiresAt;
    }

    public long remainingSeconds() {
        if (permanent()) return -1;
        // Integer division floors to whole seconds, so 2500 ms left gives 2. After expiry the
        // value clamps to 0, and permanent invites return -1.
        return Math.max(0, (expiresAt - System.currentTimeMillis()) / 1000);
    }

    /** Returns a copy with updated clan naming. */
    public ClanInvite withClan(String newKey, String newName) {
        // Target, sender and both timestamps carry over unchanged.
        return new ClanInvite(target, newKey, newName, from, fromName, sentAt, expiresAt);
    }
}
