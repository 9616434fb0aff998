package com.ixlato.aquaclan.manager;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanInvite;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Persistent per-player clan invitations. Invites are keyed by the target player so a player
 * can hold several pending invitations (one per clan).
 *
 * <p>Snapshot structure: a {@code ConcurrentHashMap} of target-player keyed lists. Each
 * {@code List<ClanInvite>} is wrapped in {@code Collections.synchronizedList} so distinct
 * buckets can be mutated concurrently while every operation on a single bucket stays atomic.
 * File reads and writes go through a single-thread executor.
 *
 * <p>Stale invites are dropped when the bucket is next read, and by the periodic purge.
 */
public final class InviteManager {

    /**
     * HTML escaping is off, so characters such as < > & in names are written to the file as they
     * are.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final AquaClan plugin;
    private final File file;
    private final ExecutorService executor;
    private final Map<UUID, List<ClanInvite>> invites = new ConcurrentHashMap<>();
    private volatile boolean dirty;

    public InviteManager(AquaClan plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "invites.json");
        // A single daemon thread keeps file reads and writes in submission order and does not hold
        // up JVM exit.
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "AquaClan-Invites");
            t.setDaemon(true);
            return t;
        });
    }

    // ------------------------------------------------------------ persistence
    /** Loads invites from disk and drops any that have expired since the file was written. */
    public void load() {
        // The load runs on the file thread, so it is ordered before any later flush write.
        executor.execute(() -> {
            if (!file.exists()) return;
            try {
                String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                JsonObject root = GSON.fromJson(json, JsonObject.class);
                if (root == null) return;
                int loaded = 0;
                for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                    UUID target = UUID.fromString(e.getKey());
                    JsonArray arr = e.getValue().getAsJsonArray();
                    // Each bucket is a synchronized list, matching the buckets that add creates.
                    List<ClanInvite> bucket = Collections.synchronizedList(new ArrayList<>());
                    for (JsonElement el : arr) {
                        JsonObject o = el.getAsJsonObject();
                        String clanKey = o.get("clan").getAsString();
                        ClanInvite invite = new ClanInvite(
                                target,
                                clanKey,
                                o.has("name") ? o.get("name").getAsString() : clanKey,
                                UUID.fromString(o.get("from").getAsString()),
                                o.has("fromName") ? o.get("fromName").getAsString() : "",
                                o.get("sentAt").getAsLong(),
                                o.get("expiresAt").getAsLong());
                        // Expired invites are dropped while loading. A target with nothing left
                        // gets no bucket.
                        if (!invite.expired()) {
                            bucket.add(invite);
                            loaded++;
                        }
                    }
                    // A bucket that add created meanwhile keeps its invites; loaded ones from other
                    // clans go after them.
                    if (!bucket.isEmpty()) invites.merge(target, bucket, (live, read) -> {
                        synchronized (live) {
                            read.removeIf(r -> live.stream().anyMatch(i -> i.clanKey().equals(r.clanKey())));
                            live.addAll(read);
                        }
                        return live;
                    });
                }
                plugin.getLogger().info("Loaded " + loaded + " pending invitation(s).");
            } catch (Exception ex) {
                // Any parse error ends the load at that point. Buckets already stored stay in
                // memory.
                plugin.getLogger().log(Level.WARNING, "Failed to load invitations", ex);
            }
        });
    }

    public void startAutoSave() {
        // At 20 ticks per second, 60 seconds is 1200 ticks. Each run purges first so removed
        // invites are not written out.
        long ticks = 60L * 20L; // 60 seconds
        plugin.scheduler().globalTimer(() -> {
            purge();
            flush();
        }, ticks, ticks);
    }

    // -------------------------------------------------------------- mutations
    /**
     * Adds an invite. If the same clan is already invited to the target, that entry
     * is replaced so the sender timestamp and expiry refresh.
     */
    public void add(UUID target, Clan clan, UUID from) {
        long ttlSeconds = plugin.settings().inviteExpireSeconds();
        long now = System.currentTimeMillis();
        // A non-positive TTL stores an expiry of 0.
        long expires = ttlSeconds <= 0 ? 0 : now + ttlSeconds * 1000L;
        List<ClanInvite> bucket = invites.computeIfAbsent(
                target, k -> Collections.synchronizedList(new ArrayList<>()));
        // The replace, insert and trim run under the bucket lock so other readers never see a
        // half-updated bucket.
        synchronized (bucket) {
            bucket.removeIf(i -> i.clanKey().equals(clan.key()));
            // Newest invites go to index 0. pendingClanKey relies on this order.
            bucket.add(0, new ClanInvite(
                    target,
                    clan.key(),
                    clan.name(),
                    from,
                    plugin.names().get(from),
                    now,
                    expires));

            int max = plugin.settings().inviteMaxPending();
            while (max > 0 && bucket.size() > max) bucket.remove(bucket.size() - 1);
        }
        dirty = true;
    }

    /** Returns the live invites for {@code target}, dropping any obsolete one in place. */
    public List<ClanInvite> received(UUID target) {
        List<ClanInvite> bucket = invites.get(target);
        if (bucket == null) return new ArrayList<>();
        List<ClanInvite> survivors = new ArrayList<>();
        synchronized (bucket) {
            if (bucket.removeIf(this::obsolete)) dirty = true;
            survivors.addAll(bucket);
        }
        // The two-argument remove only drops the bucket if it is still the one mapped, so a bucket
        // replaced concurrently is kept.
        if (survivors.isEmpty()) invites.remove(target, bucket);
        return survivors;
    }

    private boolean obsolete(ClanInvite invite) {
        return invite.expired() || !plugin.clans().exists(invite.clanKey());
    }

    /** Every live invitation issued by {@code clanKey} to any target. */
    public List<ClanInvite> sentBy(String clanKey) {
        // Lowercased with Locale.ROOT to match the stored clan keys.
        String lower = clanKey.toLowerCase(Locale.ROOT);
        List<ClanInvite> result = new ArrayList<>();
        for (List<ClanInvite> bucket : invites.values()) {
            synchronized (bucket) {
                for (ClanInvite invite : bucket) {
                    if (invite.clanKey().equals(lower) && !invite.expired()) result.add(invite);
                }
            }
        }
        // Newest first, across all targets.
        result.sort((a, b) -> Long.compare(b.sentAt(), a.sentAt()));
        return result;
    }

    public ClanInvite find(UUID target, String clanKey) {
        String lower = clanKey.toLowerCase(Locale.ROOT);
        // Goes through received, so obsolete invites for this target are pruned as a side effect.
        for (ClanInvite invite : received(target)) {
            if (invite.clanKey().equals(lower)) return invite;
        }
        return null;
    }

    public boolean has(UUID target, String clanKey) {
        return find(target, clanKey) != null;
    }

    public int count(UUID target) {
        return received(target).size();
    }

    /**
     * Single-invite view: returns the clanKey of {@code target}'s most recently sent
     * invitation, or {@code null} when none are pending.
     */
    public String pendingClanKey(UUID target) {
        List<ClanInvite> recs = received(target);
        return recs.isEmpty() ? null : recs.get(0).clanKey();
    }

    public void remove(UUID target) {
        if (invites.remove(target) != null) dirty = true;
    }

    public void remove(UUID target, String clanKey) {
        List<ClanInvite> bucket = invites.get(target);
        if (bucket == null) return;
        String lower = clanKey.toLowerCase(Locale.ROOT);
        boolean removed;
        synchronized (bucket) {
            removed = bucket.removeIf(i -> i.clanKey().equals(lower));
        }
        if (removed) dirty = true;
        // The empty check runs outside the lock. The two-argument remove only drops this exact
        // bucket.
        if (bucket.isEmpty()) invites.remove(target, bucket);
    }

    /** Drops every invite issued by the given clan (used when a clan is disbanded). */
    public void clearFor(Clan clan) {
        // Uses clan.key() as it is. Callers pass clans already in the index.
        String key = clan.key();
        for (Map.Entry<UUID, List<ClanInvite>> e : invites.entrySet()) {
            List<ClanInvite> bucket = e.getValue();
            boolean removed;
            synchronized (bucket) {
                removed = bucket.removeIf(i -> i.clanKey().equals(key));
            }
            if (removed) dirty = true;
            if (bucket.isEmpty()) invites.remove(e.getKey(), bucket);
        }
    }

    /**
     * Rekeys every live invite issued by a clan that was just renamed. Invites are keyed by the
     * clan's name key (and display name), so without this they'd point at a clan that no longer
     * exists under that key.
     */
    public void rename(String oldKey, String newKey, String newName) {
        for (List<ClanInvite> bucket : invites.values()) {
            synchronized (bucket) {
                for (int i = 0; i < bucket.size(); i++) {
                    ClanInvite invite = bucket.get(i);
                    // oldKey is compared as given, so callers must pass an already-lowered key.
                    if (invite.clanKey().equals(oldKey)) {
                        // The invite is replaced in its slot, so the newest-first order is kept.
                        bucket.set(i, invite.withClan(newKey, newName));
                        dirty = true;
                    }
                }
            }
        }
    }

    /** Removes every expired or stale invitation across the entire map. */
    public void purge() {
        for (Map.Entry<UUID, List<ClanInvite>> e : invites.entrySet()) {
            List<ClanInvite> bucket = e.getValue();
            boolean removed;
            synchronized (bucket) {
                removed = bucket.removeIf(this::obsolete);
            }
            if (removed) dirty = true;
            if (bucket.isEmpty()) invites.remove(e.getKey(), bucket);
        }
    }

    // --------------------------------------------------------------- save/io
    public void flush() {
        if (!dirty) return;
        // Cleared before serializing, so a change made during serialization sets the flag again
        // and is written on the next flush.
        dirty = false;
        // The JSON is built on the calling thread under each bucket's lock. Only the file write is
        // handed to the file thread.
        String snapshot = serialize();
        executor.execute(() -> {
            try {
                Files.write(file.toPath(), snapshot.getBytes(StandardCharsets.UTF_8));
            } catch (Exception ex) {
                plugin.getLogger().log(Level.WARNING, "Failed to save invitations", ex);
            }
        });
    }

    private String serialize() {
        JsonObject root = new JsonObject();
        for (Map.Entry<UUID, List<ClanInvite>> e : invites.entrySet()) {
            JsonArray arr = new JsonArray();
            List<ClanInvite> bucket = e.getValue();
            synchronized (bucket) {
                for (ClanInvite i : bucket) {
                    JsonObject o = new JsonObject();
                    o.addProperty("clan", i.clanKey());
                    o.addProperty("name", i.clanName());
                    o.addProperty("from", i.from().toString());
                    o.addProperty("fromName", i.fromName());
                    o.addProperty("sentAt", i.sentAt());
                    o.addProperty("expiresAt", i.expiresAt());
                    arr.add(o);
                }
            }
            if (arr.size() > 0) root.add(e.getKey().toString(), arr);
        }
        return GSON.toJson(root);
    }

    public void shutdown() {
        // Forcing the flag ensures a final write even when nothing changed since the last flush.
        dirty = true;
        flush();
        executor.shutdown();
        try {
            // Waits at most 10 seconds for pending writes. Anything still queued after that may
            // not reach the file.
            executor.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
