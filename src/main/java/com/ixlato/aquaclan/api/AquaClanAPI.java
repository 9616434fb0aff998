package com.ixlato.aquaclan.api;

import com.ixlato.aquaclan.api.command.ClanSubCommand;
import com.ixlato.aquaclan.api.menu.MenuAction;
import com.ixlato.aquaclan.api.menu.MenuContentProvider;
import com.ixlato.aquaclan.model.ClanRole;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The public surface of AquaClan. Obtain it with
 * {@link AquaClanProvider#get()} (declare AquaClan in {@code depend} or
 * {@code softdepend}) or via Bukkit's services manager.
 */
public interface AquaClanAPI {

    /** AquaClan version string. */
    String getVersion();

    // ---- lookup -------------------------------------------------------- //

    Optional<Clan> getClan(String name);

    /**
     * Empty when no loaded clan contains this player.
     */
    Optional<Clan> getClanByPlayer(UUID uuid);

    Optional<Clan> getClanByPlayer(OfflinePlayer player);

    /**
     * Only clans already loaded. Right after enable this can be empty while the asynchronous load
     * is still running.
     */
    Collection<Clan> getClans();

    boolean hasClan(UUID uuid);

    /**
     * Looks up by clan name, not by the UUID returned from Clan.id().
     */
    boolean clanExists(String name);

    /** Number of loaded clans. */
    int getClanCount();

    /** Top clans, at most {@code limit} entries. */
    List<Clan> getTopClans(int limit);

    // ---- lifecycle ----------------------------------------------------- //

    /** Creates a clan led by {@code leader}; empty when it could not be created. */
    Optional<Clan> createClan(String name, UUID leader);

    /** Disbands {@code clan} on behalf of {@code actor}. */
    boolean disbandClan(Clan clan, UUID actor);

    // ---- membership ---------------------------------------------------- //

    /** Adds a player to the clan; false when the player was not added. */
    boolean addMember(Clan clan, UUID player);

    /**
     * Returns nothing, so callers cannot tell whether the player was actually a member.
     */
    void removeMember(Clan clan, UUID player);

    void setRole(Clan clan, UUID player, ClanRole role);

    void setDescription(Clan clan, String description);

    // ---- points & trophies --------------------------------------------- //

    void addPoints(Clan clan, long amount);

    /**
     * Replaces the total outright, unlike addPoints, which adds to the current value.
     */
    void setPoints(Clan clan, long amount);

    // ---- economy ------------------------------------------------------- //

    /** Adds money to the clan balance; false when it failed. */
    boolean deposit(Clan clan, double amount);

    /** Attempts to remove money from the clan balance; false when it failed. */
    boolean withdraw(Clan clan, double amount);

    // ---- bans ---------------------------------------------------------- //

    void ban(Clan clan, UUID player);

    /**
     * Ban state can be read back through Clan.bans() and Clan.isBanned.
     */
    void unban(Clan clan, UUID player);

    // ---- relations ----------------------------------------------------- //

    void addAlly(Clan clan, Clan other);

    /**
     * Relations take Clan objects, but Clan.allies() and Clan.rivals() report them as clan names.
     */
    void removeAlly(Clan clan, Clan other);

    void addRival(Clan clan, Clan other);

    void removeRival(Clan clan, Clan other);

    /** Pending ally requests. */
    @NotNull
    Set<String> getAllyRequests(@NotNull Clan clan);

    /** Pending rival requests. */
    @NotNull
    Set<String> getRivalRequests(@NotNull Clan clan);

    // ---- cosmetics & config -------------------------------------------- //

    void setNickname(@NotNull Clan clan, @Nullable String nickname);

    /**
     * Accepts null; Clan.tag() is likewise nullable, and Clan.hasTag() reports whether a tag is
     * set.
     */
    void setTag(@NotNull Clan clan, @Nullable String tag);

    void setBanner(@NotNull Clan clan, @Nullable String bannerData);

    void setFriendlyFire(@NotNull Clan clan, boolean enabled);

    /**
     * The value written here is what Clan.rawSlots() reads back; Clan.slots(int) takes the configured
     * default slot count as input.
     */
    void setSlots(@NotNull Clan clan, int slots);

    // ---- homes --------------------------------------------------------- //

    void setHome(@NotNull Clan clan, @NotNull String name, @NotNull Location location);

    void deleteHome(@NotNull Clan clan, @NotNull String name);

    // ---- settings, permissions, mail, log ------------------------------ //

    boolean getSetting(@NotNull Clan clan, @NotNull String key, boolean def);

    /**
     * Clan settings here are boolean only. Readers pass their own default to getSetting.
     */
    void setSetting(@NotNull Clan clan, @NotNull String key, boolean value);

    void setPermission(@NotNull Clan clan, @NotNull ClanRole role, @NotNull RolePermission permission, boolean value);

    /** Sends a message to a clan's mailbox, shown as sent by {@code senderName}. */
    void sendMail(@NotNull Clan clan, @NotNull UUID sender, @NotNull String senderName, @NotNull String content);

    /** Erases every mail message a clan received. */
    void clearMail(@NotNull Clan clan);

    /** Appends an entry to a clan's activity log. */
    void addLog(@NotNull Clan clan, @NotNull String entry);

    /** Saves the clan. */
    void save(Clan clan);

    // ---- stats --------------------------------------------------------- //

    long getPlayerKills(UUID uuid);

    long getPlayerDeaths(UUID uuid);

    /**
     * Returned as a double ratio, while kills and deaths are whole longs.
     */
    double getPlayerKdr(UUID uuid);

    void setPlayerKills(@NotNull UUID uuid, long kills);

    void setPlayerDeaths(@NotNull UUID uuid, long deaths);

    void addPlayerKill(@NotNull UUID uuid);

    void addPlayerDeath(@NotNull UUID uuid);

    // ---- metadata & namespaced storage --------------------------------- //

    /** Clan metadata string, or null when absent. */
    @Nullable
    String getMetadata(@NotNull Clan clan, @NotNull String key);

    /**
     * Accepts a null value; getMetadata returns null for a key that is absent.
     */
    void setMetadata(@NotNull Clan clan, @NotNull String key, @Nullable String value);

    /** Every metadata entry on the clan. */
    @NotNull
    Map<String, String> getMetadata(@NotNull Clan clan);

    /**
     * Namespaced key/value store attached to a clan. Use your plugin name
     * as the namespace.
     */
    @NotNull
    ClanData getData(@NotNull Clan clan, @NotNull String namespace);

    // ---- levels & upgrades --------------------------------------------- //

    int getMaxLevel();

    /** Points needed to reach {@code level}. */
    long getLevelThreshold(int level);

    /** Points still required for the next level. */
    long getPointsToNext(@NotNull Clan clan);

    /** Extra homes granted at {@code level}. */
    int getLevelExtraHomes(int level);

    /** Extra member slots granted at {@code level}. */
    int getLevelExtraSlots(int level);

    /** Extra ally slots granted at {@code level}. */
    int getLevelExtraAllies(int level);

    // ---- extension points ---------------------------------------------- //

    /** Registers an extra {@code /clan} subcommand handler. */
    void registerCommand(@NotNull ClanSubCommand handler);

    /** Binds a custom menu content source under {@code id}. */
    void registerMenuSource(@NotNull String id, @NotNull MenuContentProvider provider);

    /** Registers a custom menu action under {@code id}. */
    void registerMenuAction(@NotNull String id, @NotNull MenuAction action);

    /** Registers a custom placeholder under {@code identifier}. */
    void registerPlaceholder(@NotNull String identifier, @NotNull ClanPlaceholder placeholder);

    /** Opens one of AquaClan's menus for a player; false when it was not opened. */
    boolean openMenu(@NotNull Player player, @NotNull String menuId);

    // ---- messaging ----------------------------------------------------- //

    /** Translates color codes in {@code message}. */
    @NotNull
    String colorize(@NotNull String message);

    /** Sends a message to {@code sender}. */
    void sendMessage(@NotNull CommandSender sender, @NotNull String message);

    /** The AquaClan plugin instance. */
    @NotNull
    Plugin getPlugin();
}
