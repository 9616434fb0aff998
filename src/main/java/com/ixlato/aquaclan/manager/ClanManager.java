package com.ixlato.aquaclan.manager;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.api.event.ClanBannerChangeEvent;
import com.ixlato.aquaclan.api.event.ClanCreateEvent;
import com.ixlato.aquaclan.api.event.ClanDisbandEvent;
import com.ixlato.aquaclan.api.event.ClanHomeCreateEvent;
import com.ixlato.aquaclan.api.event.ClanJoinEvent;
import com.ixlato.aquaclan.api.event.ClanLeaveEvent;
import com.ixlato.aquaclan.api.event.ClanLevelUpEvent;
import com.ixlato.aquaclan.api.event.ClanMailSendEvent;
import com.ixlato.aquaclan.api.event.ClanPointsChangeEvent;
import com.ixlato.aquaclan.api.event.ClanRelationEvent;
import com.ixlato.aquaclan.api.event.ClanRenameEvent;
import com.ixlato.aquaclan.api.event.ClanRoleChangeEvent;
import com.ixlato.aquaclan.api.event.ClanSettingChangeEvent;
import com.ixlato.aquaclan.api.event.ClanTagChangeEvent;
import com.ixlato.aquaclan.database.StorageProvider;
import com.ixlato.aquaclan.level.LevelReward;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanHome;
import com.ixlato.aquaclan.model.ClanMail;
import com.ixlato.aquaclan.model.ClanRole;
import com.ixlato.aquaclan.model.TopMetric;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Owns the in-memory set of clans and keeps the {@link StorageProvider} in sync.
 */
public final class ClanManager {

    /**
     * Owning plugin; supplies the logger, scheduler, invites, level table and name lookup.
     */
    private final AquaClan plugin;
    private final StorageProvider storage;

    // Name-keyed with case-insensitive lookup via ConcurrentHashMap + lowered keys
    private final ConcurrentHashMap<String, Clan> byName = new ConcurrentHashMap<>();
    /**
     * One clan per player. A later put for the same player replaces the earlier mapping.
     */
    private final ConcurrentHashMap<UUID, Clan> byPlayer = new ConcurrentHashMap<>();

    /** Clans awaiting a deferred persist; written out on a timer. */
    private final Set<Clan> dirty = ConcurrentHashMap.newKeySet();
    /** Dirty clans flushed per scheduler pass so a large backlog never stalls a tick. */
    private static final int FLUSH_CHUNK = 50;

    public ClanManager(AquaClan plugin, StorageProvider storage) {
        this.plugin = plugin;
        this.storage = storage;
    }

    // -------------------------------------------------------------------- load
    public CompletableFuture<Void> loadAll() {
        // Both indexes are cleared inside the completion callback, so lookups keep the old data
        // until storage finishes loading.
        return storage.loadAll().thenAccept(clans -> {
            byName.clear();
            byPlayer.clear();
            for (Clan c : clans) index(c);
            plugin.getLogger().info("Loaded " + clans.size() + " clan(s).");
        });
    }

    /**
     * Adds a clan to both indexes. Putting an existing clan again only refreshes its mappings;
     * removed members are not unmapped here.
     */
    private void index(Clan c) {
        byName.put(c.key(), c);
        for (UUID u : c.memberIds()) byPlayer.put(u, c);
    }

    /**
     * Fires an AquaClan API event synchronously on the caller's thread. Use this for every
     * cancellable pre-event so a cancellation is seen by the code that invoked the operation.
     */
    private boolean call(Event event) {
        Bukkit.getPluginManager().callEvent(event);
        return true;
    }

    // --------------------------------------------------------------- lookups
    public Clan getByName(String name) {
        if (name == null) return null;
        // Keys are lowercased with Locale.ROOT so lookups do not depend on the server's default
        // locale.
        return byName.get(name.toLowerCase(Locale.ROOT));
    }

    public Clan getByPlayer(UUID player) {
        return byPlayer.get(player);
    }

    public boolean hasClan(UUID player) {
        return byPlayer.containsKey(player);
    }

    public boolean exists(String name) {
        // The name must be non-null; unlike getByName there is no null check.
        return byName.containsKey(name.toLowerCase(Locale.ROOT));
    }

    public Collection<Clan> all() {
        // This is a live view of the map, so later creates and disbands show up in it. Copy it
        // before sorting.
        return byName.values();
    }

    public int count() {
        return byName.size();
    }

    // -------------------------------------------------------------- mutation
    public Clan create(String name, UUID leader) {
        ClanCreateEvent event = new ClanCreateEvent(name, leader);
        call(event);
        // A cancelled event leaves both indexes and storage untouched.
        if (event.isCancelled()) return null;

        Clan c = new Clan(UUID.randomUUID(), name, leader, System.currentTimeMillis());
        // The clan is indexed before the save call, so lookups see it straight away.
        index(c);
        storage.save(c);
        return c;
    }

    public boolean disband(Clan clan) {
        return disband(clan, null);
    }

    public boolean disband(Clan clan, UUID actor) {
        ClanDisbandEvent event = new ClanDisbandEvent(clan, actor);
        call(event);
        if (event.isCancelled()) return false;

        // Both indexes are cleared before the other clans are scrubbed, so the loop below never
        // visits the disbanded clan itself.
        byName.remove(clan.key());
        dirty.remove(clan);
        for (UUID u : clan.memberIds()) byPlayer.remove(u);

        String key = clan.key();
        // The invite manager can be null, for example before it is set up; in that case invites
        // are not cleared.
        if (plugin.invites() != null) plugin.invites().clearFor(clan);

        // Scrub every reference to the disbanded clan so relations and requests
        // never dangle or resurrect it after a reload.
        for (Clan other : byName.values()) {
            // The non-short-circuit | makes both request sets lose the key even when an earlier
            // test is already true. Ally and rival membership is checked before the removals
            // below, so touched records whether anything changed.
            boolean touched = other.allies().contains(key) | other.rivals().contains(key)
                    | other.allyRequests().remove(key) | other.rivalRequests().remove(key);
            other.removeAlly(key);
            other.removeRival(key);
            // Only clans that actually referenced the disbanded key are written back.
            if (touched) storage.save(other);
        }
        storage.delete(clan);
        return true;
    }

    public boolean join(Clan clan, UUID player) {
        ClanJoinEvent event = new ClanJoinEvent(clan, player);
        call(event);
        if (event.isCancelled()) return false;

        clan.addMember(player);
        byPlayer.put(player, clan);
        storage.save(clan);
        return true;
    }

    public void leave(Clan clan, UUID player) {
        clan.removeMember(player);
        byPlayer.remove(player);
        storage.save(clan);
        // Leave has no pre-event. The event fires after the member is removed and saved, so
        // listeners see the final state.
        call(new ClanLeaveEvent(clan, player));
    }

    /**
     * Renames a clan and rekeys every piece of shared state: the name index, the lowered-name
     * keys other clans use for relations/requests, pending invitations, and the stored record.
     */
    public boolean rename(Clan clan, String newName) {
        ClanRenameEvent event = new ClanRenameEvent(clan, clan.name(), newName);
        call(event);
        if (event.isCancelled()) return false;

        // The key comes from the name, so it must be read before setName; otherwise the old index
        // entry could not be removed.
        String oldKey = clan.key();
        byName.remove(oldKey);
        clan.setName(newName);
        String newKey = clan.key();
        byName.put(newKey, clan);

        // Pending invites store the clan key, so they are rekeyed the same way as relations.
        if (plugin.invites() != null) plugin.invites().rename(oldKey, newKey, newName);

        // Every other clan may still key an ally/rival set (or a request) on the old name.
        for (Clan other : byName.values()) {
            // The clan's own relation sets hold other clans' keys, not its own, so it is skipped.
            if (other == clan) continue;
            boolean touched = remapRelation(other.allies(), other::removeAlly, other::addAlly, oldKey, newKey);
            touched |= remapRelation(other.rivals(), other::removeRival, other::addRival, oldKey, newKey);
            touched |= remapRequest(other.allyRequests(), oldKey, newKey);
            touched |= remapRequest(other.rivalRequests(), oldKey, newKey);
            if (touched) storage.save(other);
        }

        storage.save(clan);
        return true;
    }

    /**
     * Relation sets are changed through the clan's own add and remove methods. Requests below are
     * changed directly on the set.
     */
    private boolean remapRelation(Set<String> relations, Consumer<String> remove,
                                  Consumer<String> add, String oldKey, String newKey) {
        if (!relations.contains(oldKey)) return false;
        remove.accept(oldKey);
        add.accept(newKey);
        return true;
    }

    private boolean remapRequest(Set<String> requests, String oldKey, String newKey) {
        // Nothing is added unless the old key was present, so unrelated request sets stay the
        // same.
        if (!requests.remove(oldKey)) return false;
        requests.add(newKey);
        return true;
    }

    /** Changes a member's role and fires {@link ClanRoleChangeEvent}. */
    public void setRole(Clan clan, UUID target, ClanRole newRole) {
        // The old role is read before the change so the event can carry both roles. The event
        // fires after the save and cannot be cancelled.
        ClanRole old = clan.roleOf(target);
        clan.setRole(target, newRole);
        storage.save(clan);
        call(new ClanRoleChangeEvent(clan, target, old, newRole));
    }

    /** Persists a clan's current in-memory state. */
    public void save(Clan clan) {
        storage.save(clan);
    }

    // ----------------------------------------------------- managed mutation
    /** Changes a clan's tag and fires {@link ClanTagChangeEvent}. Returns false if cancelled. */
    public boolean changeTag(Clan clan, String newTag) {
        ClanTagChangeEvent event = new ClanTagChangeEvent(clan, clan.tag(), newTag);
        call(event);
        if (event.isCancelled()) return false;
        clan.setTag(newTag);
        storage.save(clan);
        return true;
    }

    /** Changes a clan's banner and fires {@link ClanBannerChangeEvent}. Returns false on cancel. */
    public boolean changeBanner(Clan clan, String newBanner) {
        ClanBannerChangeEvent event = new ClanBannerChangeEvent(clan, newBanner);
        call(event);
        if (event.isCancelled()) return false;
        clan.setBanner(newBanner);
        storage.save(clan);
        return true;
    }

    /** Creates a clan home and fires {@link ClanHomeCreateEvent}. Returns false on cancel. */
    public boolean createHome(Clan clan, String name, ClanHome home) {
        ClanHomeCreateEvent event = new ClanHomeCreateEvent(clan, name, home);
        call(event);
        if (event.isCancelled()) return false;
        clan.setHome(name, home);
        storage.save(clan);
        return true;
    }

    /** Changes a clan setting and fires {@link ClanSettingChangeEvent}. Returns false on cancel. */
    public boolean changeSetting(Clan clan, String key, boolean value) {
        ClanSettingChangeEvent event = new ClanSettingChangeEvent(clan, key, value);
        call(event);
        if (event.isCancelled()) return false;
        clan.setSetting(key, value);
        storage.save(clan);
        return true;
    }

    /** Stores a clan mail message and fires {@link ClanMailSendEvent}. Returns false on cancel. */
    public boolean sendMail(Clan clan, ClanMail mail) {
        ClanMailSendEvent event = new ClanMailSendEvent(clan, mail);
        call(event);
        if (event.isCancelled()) return false;
        clan.addMail(mail);
        storage.save(clan);
        return true;
    }

    /**
     * Sets a clan's points, recomputes its level, fires {@link ClanPointsChangeEvent} (and
     * {@link ClanLevelUpEvent} when it crosses a threshold), and grants per-level rewards.
     */
    public void setPoints(Clan clan, long points) {
        setPoints(clan, points, true);
    }

    /**
     * Adds combat-derived points without an immediate storage write; the clan is marked dirty
     * instead and the flush timer persists it.
     */
    public void addCombatPoints(Clan clan, long points) {
        setPoints(clan, clan.points() + points, false);
    }

    /**
     * When saveNow is false the clan is only marked dirty, and the flush timer persists it later.
     */
    private void setPoints(Clan clan, long points, boolean saveNow) {
        long oldPoints = clan.points();
        int oldLevel = clan.level();
        clan.setPoints(points);
        // The level is recomputed from the stored points on every call, so it can go down as well
        // as up.
        clan.setLevel(plugin.levels().levelForPoints(clan.points()));
        // The reward cursor only ever moves up. After points drop and the clan climbs back, levels
        // already rewarded are not granted again.
        if (clan.level() > clan.rewardLevel()) grantRewards(clan);
        // Rewards are granted before the save or dirty mark, so the advanced reward cursor is
        // persisted together with the new points.
        if (saveNow) storage.save(clan);
        else markDirty(clan);

        // Events fire only on a real change. The level-up event fires only when the level goes up,
        // never when it goes down.
        if (clan.points() != oldPoints) {
            call(new ClanPointsChangeEvent(clan, oldPoints, clan.points()));
        }
        if (clan.level() > oldLevel) {
            call(new ClanLevelUpEvent(clan, oldLevel, clan.level()));
        }
    }

    /** Marks a clan's in-memory state as needing a deferred (autosave) persist. */
    public void markDirty(Clan clan) {
        dirty.add(clan);
    }

    /** Starts the periodic autosave timer for deferred changes (every 30 s). */
    public void startAutoFlush() {
        // At 20 ticks per second, 30 seconds is 600 ticks, used for both the first delay and the
        // period.
        long ticks = 30L * 20L; // 30 seconds
        plugin.scheduler().globalTimer(this::flushDirty, ticks, ticks);
    }

    /** Writes every dirty clan to storage. */
    public void flushDirty() {
        if (dirty.isEmpty()) return;
        // Snapshot the current dirty set, then persist it in small chunks across successive
        // global ticks so a large backlog doesn't do every `storage.save` call inside a single tick.
        List<Clan> snapshot = new ArrayList<>(dirty);
        // Only the snapshot's clans are removed. A clan marked again afterwards stays queued for
        // the next pass.
        dirty.removeAll(snapshot);
        flushChunk(snapshot, 0);
    }

    private void flushChunk(List<Clan> snapshot, int from) {
        // With 50 per chunk, 120 dirty clans are saved as 50, then 50, then 20 over three
        // scheduler runs.
        int to = Math.min(from + FLUSH_CHUNK, snapshot.size());
        for (int i = from; i < to; i++) storage.save(snapshot.get(i));
        if (to < snapshot.size()) {
            // Yield a tick before the next chunk.
            plugin.scheduler().global(() -> flushChunk(snapshot, to));
        }
    }

    /** Broadcasts and runs every level reward newly reached, then bumps the reward cursor. */
    private void grantRewards(Clan clan) {
        // Flatten to plain strings up front, then place the broadcast/commands on the global
        // scheduler. Each reward's %placeholders% are filled in here so the deferred lambda
        // captures only immutable values.
        String leader = plugin.names().get(clan.leader());
        List<String> broadcasts = new ArrayList<>();
        List<String> commands = new ArrayList<>();
        // This walks every level between the cursor and the current level. For example, cursor 2
        // and level 5 grant levels 3, 4 and 5. Levels with no reward are skipped.
        for (int lvl = clan.rewardLevel() + 1; lvl <= clan.level(); lvl++) {
            LevelReward reward = plugin.levels().reward(lvl);
            if (reward == null) continue;
            String broadcast = reward.broadcast();
            if (broadcast != null && !broadcast.isEmpty()) {
                broadcasts.add(apply(broadcast, clan, leader, lvl));
            }
            for (String cmd : reward.commands()) {
                commands.add(apply(cmd, clan, leader, lvl));
            }
        }
        // The cursor advances even when none of the reached levels had a reward or any output.
        clan.setRewardLevel(clan.level());
        if (broadcasts.isEmpty() && commands.isEmpty()) return;
        // Broadcasts and console commands run later on the global scheduler, not inside the
        // caller's points update.
        plugin.scheduler().global(() -> {
            for (String msg : broadcasts) {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    plugin.messages().sendLine(p, msg);
                }
            }
            for (String cmd : commands) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
            }
        });
    }

    private String apply(String s, Clan clan, String leader, int lvl) {
        // Plain literal replacement: every occurrence of each placeholder is replaced, and %level%
        // gets the specific level being rewarded, not the final level.
        return s.replace("%clan%", clan.name()).replace("%leader%", leader)
                .replace("%level%", String.valueOf(lvl));
    }

    /** Adds points to a clan, recomputes level, and grants any rewards newly reached. */
    public void addPoints(Clan clan, long amount) {
        // Goes through the saving overload, so this writes to storage immediately, unlike
        // addCombatPoints.
        setPoints(clan, clan.points() + amount);
    }

    public void makeAllies(Clan a, Clan b) {
        a.addAlly(b.key());
        b.addAlly(a.key());
        // Forming the alliance clears any pending ally request in either direction.
        a.allyRequests().remove(b.key());
        b.allyRequests().remove(a.key());
        storage.save(a);
        storage.save(b);
        call(new ClanRelationEvent(a, b, ClanRelationEvent.Type.ALLY, ClanRelationEvent.Action.ADD));
    }

    public void breakAllies(Clan a, Clan b) {
        a.removeAlly(b.key());
        b.removeAlly(a.key());
        storage.save(a);
        storage.save(b);
        call(new ClanRelationEvent(a, b, ClanRelationEvent.Type.ALLY, ClanRelationEvent.Action.REMOVE));
    }

    public void makeRivals(Clan a, Clan b) {
        a.addRival(b.key());
        b.addRival(a.key());
        // Forming the rivalry clears any pending rival request in either direction.
        a.rivalRequests().remove(b.key());
        b.rivalRequests().remove(a.key());
        storage.save(a);
        storage.save(b);
        call(new ClanRelationEvent(a, b, ClanRelationEvent.Type.RIVAL, ClanRelationEvent.Action.ADD));
    }

    public void breakRivals(Clan a, Clan b) {
        a.removeRival(b.key());
        b.removeRival(a.key());
        storage.save(a);
        storage.save(b);
        call(new ClanRelationEvent(a, b, ClanRelationEvent.Type.RIVAL, ClanRelationEvent.Action.REMOVE));
    }

    // ------------------------------------------------------------- queries
    public List<Clan> topByKills(int limit) {
        List<Clan> list = new ArrayList<>(byName.values());
        list.sort((a, b) -> Long.compare(b.kills(), a.kills()));
        // The limit must be non-negative; it is only capped at the list size.
        return list.subList(0, Math.min(limit, list.size()));
    }

    /**
     * Metric-aware top list, sorted by {@code metric}. {@code limit} is clamped to the number
     * of clans we have.
     */
    public List<Clan> topBy(TopMetric metric, int limit) {
        List<Clan> list = new ArrayList<>(byName.values());
        list.sort(metric.comparator());
        // A negative limit gives an empty list, and a limit above the clan count gives every clan.
        int cap = Math.min(Math.max(0, limit), list.size());
        return list.subList(0, cap);
    }

    /**
     * The 1-based rank of {@code clan} within the full clan set for {@code metric}, or 0 when
     * {@code clan} is null. Derived from the comparator directly without materialising a sorted list.
     */
    public int rankOf(Clan clan, TopMetric metric) {
        if (clan == null) return 0;
        int rank = 1;
        Comparator<Clan> cmp = metric.comparator();
        for (Clan other : byName.values()) {
            // The rank is 1 plus the number of clans that sort strictly before this one, so tied
            // clans share a rank. For example, two clans ahead and one tied gives rank 3.
            if (other != clan && cmp.compare(other, clan) < 0) rank++;
        }
        return rank;
    }

    /**
     * Top clans ordered by points. Ties fall back to total kills.
     */
    public List<Clan> topByPoints(int limit) {
        List<Clan> list = new ArrayList<>(byName.values());
        list.sort((a, b) -> {
            // Both comparisons put the larger value first. List.sort is stable, so clans tied on
            // points and kills keep the order of the map's values.
            int byPoints = Long.compare(b.points(), a.points());
            return byPoints != 0 ? byPoints : Long.compare(b.kills(), a.kills());
        });
        return list.subList(0, Math.min(limit, list.size()));
    }
}
