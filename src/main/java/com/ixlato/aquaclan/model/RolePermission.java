/*
 * Permissions that a clan role may hold. defaults supplies each role's built-in set, and
 * Clan.hasPermission consults it after per-clan overrides.
 */
package com.ixlato.aquaclan.model;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/** Per-clan permission overrides for non-leader roles. */
public enum RolePermission {
    INVITE,
    KICK,
    PROMOTE,
    DEMOTE,
    MANAGE_HOMES,
    MANAGE_RELATIONS,
    MANAGE_SETTINGS,
    MANAGE_ROLES,
    MANAGE_BANK,
    SEND_MAIL,
    BAN,
    DESCRIPTION,
    FRIENDLY_FIRE,
    REGROUP,
    BANNER;

    public static Set<RolePermission> defaults(ClanRole role) {
        switch (role) {
            // LEADER gets every constant. The CO_LEADER list also names all fifteen, so the two
            // defaults match.
            case LEADER: return EnumSet.allOf(RolePermission.class);
            case CO_LEADER: return EnumSet.of(INVITE, KICK, PROMOTE, DEMOTE, MANAGE_HOMES, MANAGE_RELATIONS, MANAGE_SETTINGS, MANAGE_ROLES, MANAGE_BANK, SEND_MAIL, BAN, DESCRIPTION, FRIENDLY_FIRE, REGROUP, BANNER);
            // MEMBER falls to the default branch and gets an empty set. Each call returns a new
            // EnumSet.
            case MODERATOR: return EnumSet.of(INVITE, KICK, MANAGE_HOMES, SEND_MAIL, BAN, DESCRIPTION, REGROUP, BANNER);
            default: return EnumSet.noneOf(RolePermission.class);
        }
    }

    public static RolePermission fromString(String value) {
        // Matching ignores case, and an unknown name yields null instead of an exception.
        try { return RolePermission.valueOf(value.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException ex) { return null; }
    }

    /**
     * For example, MANAGE_BANK gives "manage_bank".
     */
    public String key() { return name().toLowerCase(Locale.ROOT); }
}
