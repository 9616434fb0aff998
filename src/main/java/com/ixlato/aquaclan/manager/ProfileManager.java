package com.ixlato.aquaclan.manager;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.model.PlayerProfile;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Persistent cross-clan player profiles (kills, deaths, first seen, personal settings), stored in
 * {@code profiles.json} in the data folder as one object per player UUID.
 *
 * <p>Profiles live in a {@code ConcurrentHashMap}, so lookups work from any thread (PlaceholderAPI,
 * async chat). The JSON is built on the thread that saves (the global scheduler, or the disabling
 * thread) and only the file write goes to a single-thread executor.
 */
public final class ProfileManager {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final AquaClan plugin;
    private final File file;
    private final ExecutorService executor;
    private final Map<UUID, PlayerProfile> profiles = new ConcurrentHashMap<>();
    private volatile boolean dirty;

    public ProfileManager(AquaClan plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "profiles.json");
        // A single daemon thread keeps file writes in submission order and does not hold up JVM
        // exit.
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "AquaClan-Profiles");
            t.setDaemon(true);
            return t;
        });
    }

    // ------------------------------------------------------------ persistence
    /**
     * Reads every stored profile. Runs on the calling thread, so the profiles are in memory before
     * any listener or command can ask for one.
     */
    public void load() {
        if (!file.exists()) return;
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (root == null) return;
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                UUID uuid = UUID.fromString(e.getKey());
                JsonObject o = e.getValue().getAsJsonObject();
                PlayerProfile profile = new PlayerProfile(uuid);
                if (o.has("kills")) profile.setKills(o.get("kills").getAsLong());
                if (o.has("deaths")) profile.setDeaths(o.get("deaths").getAsLong());
                if (o.has("firstSeen")) profile.setFirstSeen(o.get("firstSeen").getAsLong());
                if (o.has("settings")) {
                    for (Map.Entry<String, JsonElement> s : o.getAsJsonObject("settings").entrySet()) {
                        profile.setSetting(s.getKey(), s.getValue().getAsBoolean());
                    }
                }
                profiles.put(uuid, profile);
            }
            plugin.getLogger().info("Loaded " + profiles.size() + " player profile(s).");
        } catch (Exception ex) {
            // Any parse error ends the load at that point. Profiles already read stay in memory.
            plugin.getLogger().log(Level.WARNING, "Failed to load player profiles", ex);
        }
    }

    public void startAutoSave() {
        // At 20 ticks per second, 60 seconds is 1200 ticks. Nothing is written while nothing
        // changed.
        long ticks = 60L * 20L;
        plugin.scheduler().globalTimer(this::flush, ticks, ticks);
    }

    // ---------------------------------------------------------------- access
    /** The player's profile, created (first seen now) and kept when the player has none yet. */
    public PlayerProfile get(UUID uuid) {
        PlayerProfile existing = profiles.get(uuid);
        if (existing != null) return existing;
        PlayerProfile created = new PlayerProfile(uuid);
        PlayerProfile raced = profiles.putIfAbsent(uuid, created);
        if (raced != null) return raced;
        // A new profile is saved too, so its first-seen time survives a restart.
        dirty = true;
        return created;
    }

    /** The player's profile, or null when the player has none; never creates one. */
    public PlayerProfile peek(UUID uuid) {
        return profiles.get(uuid);
    }

    /** Schedules a save of all profiles with the next autosave. */
    public void markDirty() {
        dirty = true;
    }

    // --------------------------------------------------------------- save/io
    private void flush() {
        if (!dirty) return;
        // Cleared before serializing, so a change made during serialization sets the flag again
        // and is written on the next flush.
        dirty = false;
        String snapshot = serialize();
        executor.execute(() -> {
            try {
                Files.write(file.toPath(), snapshot.getBytes(StandardCharsets.UTF_8));
            } catch (Exception ex) {
                plugin.getLogger().log(Level.WARNING, "Failed to save player profiles", ex);
            }
        });
    }

    private String serialize() {
        JsonObject root = new JsonObject();
        for (PlayerProfile profile : profiles.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("kills", profile.kills());
            o.addProperty("deaths", profile.deaths());
            o.addProperty("firstSeen", profile.firstSeen());
            JsonObject settings = new JsonObject();
            // Settings change on the main thread only (commands, menu actions, API writes), the
            // same thread that saves, so the plain map is read without a lock.
            for (Map.Entry<String, Boolean> s : profile.settings().entrySet()) {
                settings.addProperty(s.getKey(), s.getValue());
            }
            o.add("settings", settings);
            root.add(profile.uuid().toString(), o);
        }
        return GSON.toJson(root);
    }

    /** Writes every profile one last time and waits up to 10 seconds for the write. */
    public void shutdown() {
        dirty = true;
        flush();
        executor.shutdown();
        try {
            executor.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
