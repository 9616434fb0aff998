package com.ixlato.aquaclan.model;

/**
 * Hierarchical clan roles. Higher {@link #weight()} outranks lower.
 *
 * <ul>
 *   <li>{@link #LEADER} - owner, can do everything</li>
 *   <li>{@link #CO_LEADER} - second in command, broad management rights</li>
 *   <li>{@link #MODERATOR} - moderation rights and minimal setup</li>
 *   <li>{@link #MEMBER} - baseline member</li>
 * </ul>
 */
public enum ClanRole {
    MEMBER("Member", 0),
    MODERATOR("Moderator", 1),
    CO_LEADER("Co-Leader", 2),
    LEADER("Leader", 3);

    private final String display;
    private final int weight;

    ClanRole(String display, int weight) {
        this.display = display;
        this.weight = weight;
    }

    public String display() { return display; }

    public int weight() { return weight; }

    /** Returns true when this role outranks (or equals) the other role. */
    public boolean atLeast(ClanRole other) {
        // Equal roles pass, so LEADER.atLeast(LEADER) is true.
        return weight >= other.weight;
    }

    /**
     * Promotion stops at CO_LEADER. LEADER is never reached this way, and LEADER stays as it is.
     */
    public ClanRole promoted() {
        switch (this) {
            case MEMBER: return MODERATOR;
            case MODERATOR: return CO_LEADER;
            default: return this;
        }
    }

    /**
     * MEMBER and LEADER are returned unchanged.
     */
    public ClanRole demoted() {
        switch (this) {
            case MODERATOR: return MEMBER;
            case CO_LEADER: return MODERATOR;
            default: return this;
        }
    }

    public static ClanRole fromString(String value) {
        if (value == null) return MEMBER;
        // A null or unrecognised value falls back to MEMBER rather than failing.
        try { return ClanRole.valueOf(value.toUpperCase()); } catch (IllegalArgumentException ex) { return MEMBER; }
    }
}
