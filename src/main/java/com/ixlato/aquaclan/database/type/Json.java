/*
 * Stores each clan as a UTF-8 JSON file named after its id in a clans folder, with ClanSerializer
 * converting between Clan objects and text. Every method returns a future whose work runs on one
 * shared single-thread executor, so reads, writes and deletes run one at a time in submission
 * order. init creates the folder; a save into a missing folder fails with an IOException.
 */
package com.ixlato.aquaclan.database.type;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.database.ClanSerializer;
import com.ixlato.aquaclan.database.StorageProvider;
import com.ixlato.aquaclan.model.Clan;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Flat-file / JSON storage: one {@code clans/<id>.json} file per clan. All I/O
 * runs on a dedicated background thread.
 */
public final class Json implements StorageProvider {

    private final AquaClan plugin;
    private final ExecutorService executor;
    private final File directory;

    public Json(AquaClan plugin) {
        this.plugin = plugin;
        this.directory = new File(plugin.getDataFolder(), "clans");
        // One worker thread keeps a save and a later delete of the same clan from racing, and the
        // daemon flag stops it from holding the JVM open.
        this.executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "AquaClan-JSON");
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public CompletableFuture<Void> init() {
        return CompletableFuture.runAsync(() -> {
            if (!directory.exists() && !directory.mkdirs()) {
                plugin.getLogger().warning("Could not create clans directory.");
            }
        }, executor);
    }

    @Override
    public CompletableFuture<List<Clan>> loadAll() {
        return CompletableFuture.supplyAsync(() -> {
            List<Clan> clans = new ArrayList<>();
            // listFiles returns null when the folder is missing or unreadable, which yields an
            // empty list rather than an error.
            File[] files = directory.listFiles((dir, name) -> name.endsWith(".json"));
            if (files == null) {
                return clans;
            }
            for (File file : files) {
                try {
                    String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    clans.add(ClanSerializer.deserialize(json));
                } catch (IOException | RuntimeException ex) {
                    // A file that fails to read or parse is logged and left out, so one bad file
                    // does not stop the rest from loading.
                    plugin.getLogger().log(Level.WARNING, "Skipping corrupt clan file " + file.getName(), ex);
                }
            }
            return clans;
        }, executor);
    }

    @Override
    public CompletableFuture<Void> save(Clan clan) {
        // Serialise on the calling thread, then write async.
        String json = ClanSerializer.serialize(clan);
        // The name comes from the id, so a renamed clan still overwrites its own file.
        File file = new File(directory, clan.id() + ".json");
        return CompletableFuture.runAsync(() -> {
            try {
                Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
            } catch (IOException ex) {
                // The failure is logged, and the future completes exceptionally.
                plugin.getLogger().log(Level.SEVERE, "Failed to save clan " + clan.name(), ex);
                throw new UncheckedIOException(ex);
            }
        }, executor);
    }

    @Override
    public CompletableFuture<Void> delete(Clan clan) {
        File file = new File(directory, clan.id() + ".json");
        return CompletableFuture.runAsync(() -> {
            // A file that is already gone is not an error; only a failed delete of an existing
            // file is logged.
            if (file.exists() && !file.delete()) {
                plugin.getLogger().warning("Could not delete clan file " + file.getName());
            }
        }, executor);
    }

    @Override
    public void shutdown() {
        executor.shutdown();
        try {
            // The return value is ignored, so shutdown returns after 15 seconds even if writes are
            // still queued.
            executor.awaitTermination(15, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
