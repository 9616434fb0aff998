package com.ixlato.aquaclan.api;

import com.ixlato.aquaclan.model.ClanHome;
import com.ixlato.aquaclan.model.ClanMail;
import com.ixlato.aquaclan.model.ClanRole;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read-oriented view of a clan. Changes go through {@link AquaClanAPI}.
 */
public interface Clan {

    /**
     * Stable identifier; relation sets and name lookups use the clan name instead.
     */
    @NotNull
    UUID id();

    /** Raw name of the clan. */
    @NotNull
    String name();

    /** Display name of the clan. */
    @NotNull
    String display();

    /** The clan's nickname. */
    @NotNull
    String nickname();

    @NotNull
    String description();

    @NotNull
    UUID leader();

    /** Member->role map. */
    @NotNull
    Map<UUID, ClanRole> members();

    /** Member UUIDs. */
    @NotNull
    Set<UUID> memberIds();

    /**
     * Counts members, the same entries as members() and memberIds().
     */
    int size();

    boolean isMember(@NotNull UUID uuid);

    /** Role of a member, or null when the player is not in this clan. */
    @Nullable
    ClanRole roleOf(@NotNull UUID uuid);

    /** Whether {@code role} holds {@code permission} on this clan. */
    boolean hasPermission(@NotNull ClanRole role, @NotNull RolePermission permission);

    /** Home map (home name -> home). */
    @NotNull
    Map<String, ClanHome> homes();

    /** A single home by name, or null when unset. */
    @Nullable
    ClanHome home(@NotNull String name);

    @NotNull
    Set<UUID> bans();

    /**
     * Ban checks are by player UUID, the same key as the members map.
     */
    boolean isBanned(@NotNull UUID uuid);

    /** Confirmed allies. */
    @NotNull
    Set<String> allies();

    /** Confirmed rivals. */
    @NotNull
    Set<String> rivals();

    /** Incoming ally requests. */
    @NotNull
    Set<String> allyRequests();

    /** Incoming rival requests. */
    @NotNull
    Set<String> rivalRequests();

    /**
     * Takes the other clan's name, matching the String sets in allies() and rivals().
     */
    boolean isAlly(@NotNull String otherClanName);

    boolean isRival(@NotNull String otherClanName);

    /** The mailbox. */
    @NotNull
    List<ClanMail> mail();

    /** Number of unread mailbox entries. */
    int unreadMail();

    /** The activity log. */
    @NotNull
    List<String> log();

    /** The metadata map. */
    @NotNull
    Map<String, String> metadata();

    /** Metadata value for {@code key}, or null when absent. */
    @Nullable
    String metadata(@NotNull String key);

    /** Boolean setting with a fallback when unset. */
    boolean setting(@NotNull String key, boolean def);

    @Nullable
    String tag();

    boolean hasTag();

    /** Member slot capacity. */
    int slots(int configDefault);

    boolean hasBanner();

    @Nullable
    String banner();

    /** Slot value stored on the clan. */
    int rawSlots();

    long kills();

    long deaths();

    /** Kill/death ratio. */
    double kdr();

    /** Clan bank balance. */
    double bank();

    long points();

    int level();

    boolean friendlyFire();

    /** Creation time. */
    long createdAt();
}
