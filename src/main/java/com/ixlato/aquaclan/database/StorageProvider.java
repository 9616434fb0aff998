package com.ixlato.aquaclan.database;

import com.ixlato.aquaclan.model.Clan;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Abstraction over clan persistence. Every method except {@link #shutdown()}
 * returns a {@link CompletableFuture}.
 */
public interface StorageProvider {

    /** Prepares the storage backend. */
    CompletableFuture<Void> init();

    /** Loads every persisted clan. */
    CompletableFuture<List<Clan>> loadAll();

    /** Persists a clan (insert or update). */
    CompletableFuture<Void> save(Clan clan);

    /** Removes a clan from storage. */
    CompletableFuture<Void> delete(Clan clan);

    /** Releases resources on shutdown. */
    void shutdown();
}
