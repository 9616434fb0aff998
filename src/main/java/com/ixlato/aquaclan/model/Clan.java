/*
 * Holds the mutable state of one clan behind the read-only api interface. Members map each UUID to
 * a role, and the constructor seeds the leader. Homes are keyed by lower-cased name, and relations
 * are sets of clan keys. Permission checks combine per-clan "ROLE:PERMISSION" overrides with the
 * RolePermission defaults. Counters, bank and points are adjusted in place, with rounding or
 * clamping where noted. Mail and log are prepended newest-first, and the log is capped at 60
 * entries.
 */
package com.ixlato.aquaclan.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Internal clan model. The public {@link com.ixlato.aquaclan.api.Clan}
 * interface exposes the read-only surface; mutable state lives here.
 */
public final class Clan implements com.ixlato.aquaclan.api.Clan {

    /**
     * The id and creation time are the only fields fixed at construction. Everything else is
     * mutable, and each field or collection is volatile or synchronized on its own, not guarded by
     * one shared lock; only the add methods of the kill, death and point counters lock the clan.
     */
    private final UUID id;
    private volatile String name;
    private volatile String nickname;
    private volatile String tag;
    private volatile String description;
    private volatile UUID leader;

    /**
     * Insertion order is kept, so the leader seeded by the constructor comes first. Iterating a
     * synchronized map must hold its lock, which memberIdsSnapshot does.
     */
    private final Map<UUID, ClanRole> members = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Every accessor lower-cases the name with the ROOT locale, so "Base" and "base" address the
     * same home.
     */
    private final Map<String, ClanHome> homes = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Set<UUID> bans = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Set<String> allies = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Set<String> rivals = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Set<String> allyRequests = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Set<String> rivalRequests = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Map<String, Boolean> settings = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Keys are built by setPermission and read by hasPermission in the form "ROLE:PERMISSION", for
     * example "MODERATOR:KICK".
     */
    private final Map<String, Boolean> rolePermissions = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, String> metadata = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * computeIfAbsent on a ConcurrentHashMap is atomic, so two callers asking for the same module
     * get the same inner map.
     */
    private final Map<String, Map<String, String>> moduleData = new ConcurrentHashMap<>();
    private final List<ClanMail> mail = Collections.synchronizedList(new ArrayList<>());
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    private volatile String banner;
    /**
     * -1 marks "not set"; slots(int) treats any value of 0 or below as unset.
     */
    private volatile int slots = -1;
    private volatile long kills;
    private volatile long deaths;
    private volatile double bank;
    private volatile long points;
    /**
     * Level and reward level both start at 1.
     */
    private volatile int level = 1;
    private volatile int rewardLevel = 1;
    private volatile boolean friendlyFire;
    private final long createdAt;

    public Clan(UUID id, String name, UUID leader, long createdAt) {
        this.id = id;
        this.name = name;
        this.leader = leader;
        this.createdAt = createdAt;
        this.description = "A brand new clan.";
        // The leader is stored as LEADER here, so a new clan reports size 1 and passes isMember
        // for its leader.
        this.members.put(leader, ClanRole.LEADER);
    }

    @Override public UUID id() { return id; }
    @Override public String name() { return name; }
    public void setName(String name) { this.name = name; }

    /**
     * Falls back to the name when the nickname is null or empty.
     */
    @Override public String display() { return nickname != null && !nickname.isEmpty() ? nickname : name; }
    /**
     * Returns "" rather than null when no nickname is set.
     */
    @Override public String nickname() { return nickname == null ? "" : nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }

    @Override public String tag() { return tag; }
    @Override public boolean hasTag() { return tag != null && !tag.isEmpty(); }
    public void setTag(String tag) { this.tag = tag; }

    /**
     * The ROOT locale keeps the result independent of the server locale, for example "Sharks"
     * becomes "sharks". TopMetric uses it as its final tie-breaker.
     */
    public String key() { return name.toLowerCase(Locale.ROOT); }

    @Override public String description() { return description; }
    public void setDescription(String description) { this.description = description; }

    @Override public UUID leader() { return leader; }
    public void setLeader(UUID leader) { this.leader = leader; }

    /**
     * Read-only but live: later changes to members show through this view.
     */
    @Override public Map<UUID, ClanRole> members() { return Collections.unmodifiableMap(members); }
    @Override public Set<UUID> memberIds() { return Collections.unmodifiableSet(members.keySet()); }
    /**
     * Copies while holding the map's own lock, so concurrent adds or removals cannot interfere
     * with the copy.
     */
    public List<UUID> memberIdsSnapshot() { synchronized (members) { return new ArrayList<>(members.keySet()); } }
    @Override public int size() { return members.size(); }
    @Override public boolean isMember(UUID id) { return members.containsKey(id); }
    /**
     * Returns null for non-members.
     */
    @Override public ClanRole roleOf(UUID id) { return members.getOrDefault(id, null); }
    /**
     * putIfAbsent keeps an existing role, so re-adding a moderator leaves them MODERATOR.
     */
    public void addMember(UUID id) { members.putIfAbsent(id, ClanRole.MEMBER); }
    public void removeMember(UUID id) { members.remove(id); }
    /**
     * Ignores ids that are not members, so it cannot be used to add someone.
     */
    public void setRole(UUID id, ClanRole role) { if (members.containsKey(id)) members.put(id, role); }

    @Override public Map<String, ClanHome> homes() { return Collections.unmodifiableMap(homes); }
    @Override public ClanHome home(String name) { return homes.get(name.toLowerCase(Locale.ROOT)); }
    public void setHome(String name, ClanHome home) { homes.put(name.toLowerCase(Locale.ROOT), home); }
    public void removeHome(String name) { homes.remove(name.toLowerCase(Locale.ROOT)); }

    @Override public Set<UUID> bans() { return Collections.unmodifiableSet(bans); }
    @Override public boolean isBanned(UUID id) { return bans.contains(id); }
    public void ban(UUID id) { bans.add(id); }
    public void unban(UUID id) { bans.remove(id); }

    @Override public Set<String> allies() { return Collections.unmodifiableSet(allies); }
    /**
     * The argument is lower-cased before lookup, while addAlly and removeAlly use the key as
     * passed, so stored keys match only in lower case, as key() produces.
     */
    @Override public boolean isAlly(String key) { return allies.contains(key.toLowerCase(Locale.ROOT)); }
    public void addAlly(String key) { allies.add(key); }
    public void removeAlly(String key) { allies.remove(key); }

    @Override public Set<String> rivals() { return Collections.unmodifiableSet(rivals); }
    @Override public boolean isRival(String key) { return rivals.contains(key.toLowerCase(Locale.ROOT)); }
    public void addRival(String key) { rivals.add(key); }
    public void removeRival(String key) { rivals.remove(key); }

    /**
     * Both request sets are returned without a read-only wrapper, so callers change them directly.
     */
    @Override public Set<String> allyRequests() { return allyRequests; }
    @Override public Set<String> rivalRequests() { return rivalRequests; }

    public Map<String, Boolean> settings() { return settings; }
    @Override public boolean setting(String key, boolean fallback) { return settings.getOrDefault(key, fallback); }
    public void setSetting(String key, boolean value) { settings.put(key, value); }

    public Map<String, Boolean> rolePermissions() { return rolePermissions; }

    @Override public Map<String, String> metadata() { return metadata; }
    @Override public String metadata(String key) { return metadata.get(key); }
    /**
     * A null value deletes the key, so the map never holds null values.
     */
    public void setMetadata(String key, String value) {
        if (value == null) metadata.remove(key); else metadata.put(key, value);
    }

    public Map<String, Map<String, String>> moduleData() { return moduleData; }
    public Map<String, String> moduleData(String module) {
        // The module name is lower-cased, and an empty concurrent map is created on first use and
        // kept.
        return moduleData.computeIfAbsent(module.toLowerCase(Locale.ROOT), m -> new ConcurrentHashMap<>());
    }

    /** Leader always passes; otherwise a per-clan "ROLE:PERMISSION" override wins over the role defaults. */
    @Override
    public boolean hasPermission(ClanRole role, RolePermission permission) {
        if (role == ClanRole.LEADER) return true;
        // A stored false override can revoke a permission that the role's defaults grant.
        Boolean override = rolePermissions.get(role.name() + ":" + permission.name());
        if (override != null) return override;
        return RolePermission.defaults(role).contains(permission);
    }

    public void setPermission(ClanRole role, RolePermission permission, boolean value) {
        rolePermissions.put(role.name() + ":" + permission.name(), value);
    }

    @Override public List<ClanMail> mail() { return mail; }
    /**
     * Inserting at index 0 keeps the newest message first.
     */
    public void addMail(ClanMail message) { mail.add(0, message); }
    @Override public int unreadMail() {
        int count = 0;
        // Holds the list's lock for the whole scan, as iteration over a synchronized list
        // requires.
        synchronized (mail) { for (ClanMail message : mail) if (!message.read()) count++; }
        return count;
    }

    @Override public List<String> log() { return log; }
    /** Prepends a "timestamp|text" entry and keeps only the newest 60. */
    public void addLog(String entry) {
        log.add(0, System.currentTimeMillis() + "|" + entry);
        while (log.size() > 60) log.remove(log.size() - 1);
    }

    @Override public String banner() { return banner; }
    public void setBanner(String banner) { this.banner = banner; }
    @Override public boolean hasBanner() { return banner != null && !banner.isEmpty(); }

    /**
     * For example, with a default of 10: a stored 0 or -1 yields 10, and a stored 25 yields 25.
     */
    @Override public int slots(int configDefault) { return slots > 0 ? slots : configDefault; }
    @Override public int rawSlots() { return slots; }
    public void setSlots(int slots) { this.slots = slots; }

    @Override public long kills() { return kills; }
    public void setKills(long kills) { this.kills = kills; }
    /**
     * synchronized makes the read-increment-write a single step with respect to the other
     * synchronized add methods on this clan.
     */
    public synchronized void addKill() { this.kills++; }

    @Override public long deaths() { return deaths; }
    public void setDeaths(long deaths) { this.deaths = deaths; }
    public synchronized void addDeath() { this.deaths++; }

    /**
     * With zero deaths the result is the kill count, so 7 kills and 0 deaths give 7.0, while 7
     * kills and 2 deaths give 3.5.
     */
    @Override public double kdr() { return deaths == 0 ? kills : (double) kills / deaths; }

    @Override public double bank() { return bank; }
    /**
     * Rounds to two decimals: 12.347 becomes 1234.7, then rounds to 1235, then 12.35.
     */
    public void setBank(double bank) { this.bank = Math.round(bank * 100) / 100d; }

    @Override public long points() { return points; }
    /**
     * Clamps at zero, so points of 5 followed by addPoints(-8) leave 0.
     */
    public void setPoints(long points) { this.points = Math.max(0, points); }
    /**
     * The read of the current points and the clamped write happen under the clan's lock.
     */
    public synchronized void addPoints(long delta) { setPoints(this.points + delta); }

    @Override public int level() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int rewardLevel() { return rewardLevel; }
    public void setRewardLevel(int rewardLevel) { this.rewardLevel = rewardLevel; }

    @Override public boolean friendlyFire() { return friendlyFire; }
    public void setFriendlyFire(boolean friendlyFire) { this.friendlyFire = friendlyFire; }

    @Override public long createdAt() { return createdAt; }
}
