/*
 * Exposes the plugin's clan, profile, level, menu, command and placeholder services to other
 * plugins through the live AquaClan instance. Clans passed in are cast back to the internal model,
 * so each change acts on the objects the plugin itself keeps. Each method that changes clan or
 * profile state starts with ensureMain, which throws before anything is touched off the main
 * server thread; reads and registrations skip that check. Clan methods that change the model
 * directly then call save on the clan service, the other clan writes hand the whole change to one
 * clan-service method, and the collections returned are copies.
 */
package com.ixlato.aquaclan.api.impl;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.api.AquaClanAPI;
import com.ixlato.aquaclan.api.ClanData;
import com.ixlato.aquaclan.api.ClanPlaceholder;
import com.ixlato.aquaclan.api.command.ClanSubCommand;
import com.ixlato.aquaclan.api.menu.MenuAction;
import com.ixlato.aquaclan.api.menu.MenuContentProvider;
import com.ixlato.aquaclan.command.ApiSubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanHome;
import com.ixlato.aquaclan.model.ClanMail;
import com.ixlato.aquaclan.model.ClanRole;
import com.ixlato.aquaclan.model.PlayerProfile;
import com.ixlato.aquaclan.model.RolePermission;
import com.ixlato.aquaclan.placeholder.Placeholders;
import com.ixlato.aquaclan.util.ColorUtil;
import com.ixlato.aquaclan.util.Money;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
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

/** Implementation of {@link AquaClanAPI} backed by the live plugin services. */
public final class AquaClanAPIImpl implements AquaClanAPI {

    /**
     * Every call reaches a service afresh through this reference, such as clans(), profiles() or
     * levels(); no service is held in a field here.
     */
    private final AquaClan plugin;

    public AquaClanAPIImpl(AquaClan plugin) { this.plugin = plugin; }

    /** API clans are the same instances as the internal model, so this is a safe cast. */
    private Clan impl(com.ixlato.aquaclan.api.Clan clan) { return (Clan) clan; }

    /** Write operations are only allowed on the main server thread. */
    private void ensureMain() {
        // Bukkit's isPrimaryThread check runs before any change, so a call from an async task
        // fails with the exception instead of altering a clan.
        if (!plugin.getServer().isPrimaryThread()) {
            throw new IllegalStateException("AquaClan write operations must run on the main server thread.");
        }
    }

    /**
     * Read from the plugin description, which Bukkit builds from plugin.yml.
     */
    @Override public String getVersion() { return plugin.getDescription().getVersion(); }

    /**
     * Empty whenever the clan service returns null for the name.
     */
    @Override public Optional<com.ixlato.aquaclan.api.Clan> getClan(String name) {
        return Optional.ofNullable(plugin.clans().getByName(name));
    }

    @Override public Optional<com.ixlato.aquaclan.api.Clan> getClanByPlayer(UUID playerId) {
        return Optional.ofNullable(plugin.clans().getByPlayer(playerId));
    }

    /**
     * Only the player's UUID is used, through the overload above.
     */
    @Override public Optional<com.ixlato.aquaclan.api.Clan> getClanByPlayer(OfflinePlayer player) {
        return getClanByPlayer(player.getUniqueId());
    }

    /**
     * Copying into a new list detaches the result from the service's collection and lets model
     * clans be returned under the API type.
     */
    @Override public Collection<com.ixlato.aquaclan.api.Clan> getClans() {
        return new ArrayList<>(plugin.clans().all());
    }

    @Override public boolean hasClan(UUID playerId) { return plugin.clans().hasClan(playerId); }

    @Override public boolean clanExists(String name) { return plugin.clans().exists(name); }

    @Override public int getClanCount() { return plugin.clans().count(); }

    /**
     * The ranking comes from topByKills, and limit is passed on as given.
     */
    @Override public List<com.ixlato.aquaclan.api.Clan> getTopClans(int limit) {
        return new ArrayList<>(plugin.clans().topByKills(limit));
    }

    @Override
    public Optional<com.ixlato.aquaclan.api.Clan> createClan(String name, UUID founder) {
        // Empty when the service's create returns null.
        ensureMain();
        return Optional.ofNullable(plugin.clans().create(name, founder));
    }

    @Override public boolean disbandClan(com.ixlato.aquaclan.api.Clan clan, UUID actor) {
        // Returns the service's own answer from disband, and actor is passed through to it.
        ensureMain(); return plugin.clans().disband(impl(clan), actor);
    }

    @Override public boolean addMember(com.ixlato.aquaclan.api.Clan clan, UUID playerId) {
        ensureMain(); return plugin.clans().join(impl(clan), playerId);
    }

    @Override public void removeMember(com.ixlato.aquaclan.api.Clan clan, UUID playerId) {
        ensureMain(); plugin.clans().leave(impl(clan), playerId);
    }

    @Override public void setRole(com.ixlato.aquaclan.api.Clan clan, UUID playerId, ClanRole role) {
        ensureMain(); plugin.clans().setRole(impl(clan), playerId, role);
    }

    @Override public void setDescription(com.ixlato.aquaclan.api.Clan clan, String description) {
        // The field is set on the model first and then saved; the other direct setters below use
        // the same set-then-save order.
        ensureMain(); impl(clan).setDescription(description); plugin.clans().save(impl(clan));
    }

    @Override public void addPoints(com.ixlato.aquaclan.api.Clan clan, long points) {
        ensureMain(); plugin.clans().addPoints(impl(clan), points);
    }

    @Override public void setPoints(com.ixlato.aquaclan.api.Clan clan, long points) {
        ensureMain(); plugin.clans().setPoints(impl(clan), points);
    }

    @Override public boolean deposit(com.ixlato.aquaclan.api.Clan clan, double amount) {
        ensureMain();
        // Amounts Money.isValid rejects return false before the balance is read. Otherwise the sum
        // is written back and saved, so 100 banked plus 25 becomes 125.
        if (!Money.isValid(amount)) return false;
        Clan model = impl(clan);
        model.setBank(model.bank() + amount);
        plugin.clans().save(model);
        return true;
    }

    @Override public boolean withdraw(com.ixlato.aquaclan.api.Clan clan, double amount) {
        ensureMain();
        Clan model = impl(clan);
        // Returns false both for amounts Money.isValid rejects and for more than the balance: with
        // 100 banked, 150 returns false and leaves 100, 100 leaves 0, and 40 leaves 60.
        if (!Money.isValid(amount) || amount > model.bank()) return false;
        model.setBank(model.bank() - amount);
        plugin.clans().save(model);
        return true;
    }

    @Override public void ban(com.ixlato.aquaclan.api.Clan clan, UUID playerId) {
        ensureMain(); impl(clan).ban(playerId); plugin.clans().save(impl(clan));
    }

    @Override public void unban(com.ixlato.aquaclan.api.Clan clan, UUID playerId) {
        ensureMain(); impl(clan).unban(playerId); plugin.clans().save(impl(clan));
    }

    @Override public void addAlly(com.ixlato.aquaclan.api.Clan clan, com.ixlato.aquaclan.api.Clan other) {
        // Relation changes are left wholly to the clan service, which receives both clans as
        // models; no save call is made here.
        ensureMain(); plugin.clans().makeAllies(impl(clan), impl(other));
    }

    @Override public void removeAlly(com.ixlato.aquaclan.api.Clan clan, com.ixlato.aquaclan.api.Clan other) {
        ensureMain(); plugin.clans().breakAllies(impl(clan), impl(other));
    }

    @Override public void addRival(com.ixlato.aquaclan.api.Clan clan, com.ixlato.aquaclan.api.Clan other) {
        ensureMain(); plugin.clans().makeRivals(impl(clan), impl(other));
    }

    @Override public void removeRival(com.ixlato.aquaclan.api.Clan clan, com.ixlato.aquaclan.api.Clan other) {
        ensureMain(); plugin.clans().breakRivals(impl(clan), impl(other));
    }

    @Override public Set<String> getAllyRequests(com.ixlato.aquaclan.api.Clan clan) {
        Set<String> set = impl(clan).allyRequests();
        // The copy is made while holding the set's own monitor and then wrapped read-only. The
        // caller gets a snapshot that later requests cannot change and that rejects modification.
        synchronized (set) { return Collections.unmodifiableSet(new LinkedHashSet<>(set)); }
    }

    @Override public Set<String> getRivalRequests(com.ixlato.aquaclan.api.Clan clan) {
        Set<String> set = impl(clan).rivalRequests();
        // Same locked snapshot as for ally requests.
        synchronized (set) { return Collections.unmodifiableSet(new LinkedHashSet<>(set)); }
    }

    @Override public void setNickname(com.ixlato.aquaclan.api.Clan clan, String nickname) {
        ensureMain(); impl(clan).setNickname(nickname); plugin.clans().save(impl(clan));
    }

    @Override public void setTag(com.ixlato.aquaclan.api.Clan clan, String tag) {
        ensureMain(); plugin.clans().changeTag(impl(clan), tag);
    }

    @Override public void setBanner(com.ixlato.aquaclan.api.Clan clan, String encoded) {
        ensureMain(); plugin.clans().changeBanner(impl(clan), encoded);
    }

    @Override public void setFriendlyFire(com.ixlato.aquaclan.api.Clan clan, boolean enabled) {
        ensureMain(); impl(clan).setFriendlyFire(enabled); plugin.clans().save(impl(clan));
    }

    @Override public void setSlots(com.ixlato.aquaclan.api.Clan clan, int slots) {
        ensureMain(); impl(clan).setSlots(slots); plugin.clans().save(impl(clan));
    }

    @Override public void setHome(com.ixlato.aquaclan.api.Clan clan, String name, Location location) {
        // ClanHome.of turns the Bukkit Location into a ClanHome before the service stores it under
        // the name.
        ensureMain(); plugin.clans().createHome(impl(clan), name, ClanHome.of(location));
    }

    @Override public void deleteHome(com.ixlato.aquaclan.api.Clan clan, String name) {
        ensureMain(); impl(clan).removeHome(name); plugin.clans().save(impl(clan));
    }

    @Override public boolean getSetting(com.ixlato.aquaclan.api.Clan clan, String key, boolean def) {
        // A plain read from the model, so no thread check runs.
        return impl(clan).setting(key, def);
    }

    @Override public void setSetting(com.ixlato.aquaclan.api.Clan clan, String key, boolean value) {
        ensureMain(); plugin.clans().changeSetting(impl(clan), key, value);
    }

    @Override public void setPermission(com.ixlato.aquaclan.api.Clan clan, ClanRole role,
                                        RolePermission permission, boolean allowed) {
        ensureMain(); impl(clan).setPermission(role, permission, allowed); plugin.clans().save(impl(clan));
    }

    @Override public void sendMail(com.ixlato.aquaclan.api.Clan clan,
                                   UUID sender, String senderName, String message) {
        ensureMain();
        // The mail is stamped with System.currentTimeMillis, the current time in epoch
        // milliseconds.
        plugin.clans().sendMail(impl(clan),
                new ClanMail(sender, senderName, message, System.currentTimeMillis(), false));
    }

    @Override public void clearMail(com.ixlato.aquaclan.api.Clan clan) {
        // Clears the collection returned by mail() in place, then saves the clan.
        ensureMain(); impl(clan).mail().clear(); plugin.clans().save(impl(clan));
    }

    @Override public void addLog(com.ixlato.aquaclan.api.Clan clan, String entry) {
        ensureMain(); impl(clan).addLog(entry); plugin.clans().save(impl(clan));
    }

    @Override public void save(com.ixlato.aquaclan.api.Clan clan) {
        ensureMain(); plugin.clans().save(impl(clan));
    }

    @Override public long getPlayerKills(UUID playerId) {
        // Reads use peek and return 0 when it finds no profile, so kills, deaths and KDR for an
        // unknown player all come back as zero.
        PlayerProfile profile = plugin.profiles().peek(playerId);
        return profile == null ? 0 : profile.kills();
    }

    @Override public long getPlayerDeaths(UUID playerId) {
        PlayerProfile profile = plugin.profiles().peek(playerId);
        return profile == null ? 0 : profile.deaths();
    }

    @Override public double getPlayerKdr(UUID playerId) {
        PlayerProfile profile = plugin.profiles().peek(playerId);
        return profile == null ? 0 : profile.kdr();
    }

    @Override public void setPlayerKills(UUID playerId, long kills) {
        // Writes take the profile through get rather than peek, then call markDirty on the profile
        // store; no clan save is involved.
        ensureMain(); plugin.profiles().get(playerId).setKills(kills); plugin.profiles().markDirty();
    }

    @Override public void setPlayerDeaths(UUID playerId, long deaths) {
        ensureMain(); plugin.profiles().get(playerId).setDeaths(deaths); plugin.profiles().markDirty();
    }

    @Override public void addPlayerKill(UUID playerId) {
        ensureMain(); plugin.profiles().get(playerId).addKill(); plugin.profiles().markDirty();
    }

    @Override public void addPlayerDeath(UUID playerId) {
        ensureMain(); plugin.profiles().get(playerId).addDeath(); plugin.profiles().markDirty();
    }

    @Override public String getMetadata(com.ixlato.aquaclan.api.Clan clan, String key) {
        // Single values are read straight from the model, with no copy and no thread check.
        return impl(clan).metadata(key);
    }

    @Override public void setMetadata(com.ixlato.aquaclan.api.Clan clan, String key, String value) {
        ensureMain(); impl(clan).setMetadata(key, value); plugin.clans().save(impl(clan));
    }

    @Override public Map<String, String> getMetadata(com.ixlato.aquaclan.api.Clan clan) {
        Map<String, String> meta = impl(clan).metadata();
        // Copied under the map's monitor and wrapped read-only, as with the request sets.
        synchronized (meta) { return Collections.unmodifiableMap(new LinkedHashMap<>(meta)); }
    }

    @Override public ClanData getData(com.ixlato.aquaclan.api.Clan clan, String namespace) {
        // Each call builds a new wrapper around the clan's module-data map for namespace. The
        // wrapper keeps that map itself, so its writes reach the clan at once, and nothing here
        // saves it.
        return new ClanDataImpl(impl(clan).moduleData(namespace));
    }

    @Override public int getMaxLevel() { return plugin.levels().maxLevel(); }

    @Override public long getLevelThreshold(int level) { return plugin.levels().thresholdFor(level); }

    @Override public long getPointsToNext(com.ixlato.aquaclan.api.Clan clan) {
        // Passes the clan's current points to the level service, which computes the result.
        return plugin.levels().pointsToNext(impl(clan).points());
    }

    @Override public int getLevelExtraHomes(int level) { return plugin.levels().extraHomes(level); }

    @Override public int getLevelExtraSlots(int level) { return plugin.levels().extraSlots(level); }

    @Override public int getLevelExtraAllies(int level) { return plugin.levels().extraAllies(level); }

    @Override public void registerCommand(ClanSubCommand command) {
        // The external command is wrapped in ApiSubCommand before the clan command registers it,
        // and no thread check runs.
        plugin.clanCommand().registerExternal(new ApiSubCommand(command));
    }

    @Override public void registerMenuSource(String source, MenuContentProvider provider) {
        plugin.menus().registerSource(source, provider);
    }

    @Override public void registerMenuAction(String action, MenuAction handler) {
        plugin.menus().registerAction(action, handler);
    }

    @Override public void registerPlaceholder(String identifier, ClanPlaceholder provider) {
        // Goes to the static Placeholders registry rather than a service reached through plugin.
        Placeholders.register(identifier, provider);
    }

    @Override public boolean openMenu(Player player, String menuId) {
        return plugin.menus().open(player, menuId);
    }

    @Override public String colorize(String message) {
        return ColorUtil.toLegacy(message);
    }

    @Override public void sendMessage(CommandSender recipient, String message) {
        // Delivered through the message service's sendLine.
        plugin.messages().sendLine(recipient, message);
    }

    @Override public Plugin getPlugin() { return plugin; }
}
