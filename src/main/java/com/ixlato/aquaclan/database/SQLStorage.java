/*
 * Base class for SQL backends, where subclasses supply the driver class, URL, credentials and an
 * upsert statement. Every public operation queues its work on one daemon thread, so tasks run one
 * at a time in submission order, and the single lazily opened connection is touched only from that
 * thread. Each clan is one row of id, name and the JSON produced by ClanSerializer. shutdown
 * queues the connection close behind pending work before it stops the executor.
 */
package com.ixlato.aquaclan.database;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.model.Clan;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Shared base for SQL backends. Clan data is stored as one JSON document per row.
 * All database work runs on a dedicated single-threaded executor.
 */
public abstract class SQLStorage implements StorageProvider {

    protected final AquaClan plugin;
    protected final ExecutorService executor;
    /**
     * Opened on first use and reopened by connection() when stale; read and written only inside
     * executor tasks.
     */
    private Connection connection;

    protected SQLStorage(AquaClan plugin, String threadName) {
        this.plugin = plugin;
        // One thread keeps statements on the shared connection from overlapping, and as a daemon
        // it does not keep the JVM running.
        this.executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, threadName);
            thread.setDaemon(true);
            return thread;
        });
    }

    /** JDBC driver class. */
    protected abstract String driverClass();

    /** JDBC url. */
    protected abstract String jdbcUrl();

    /** Username for the connection, or null to connect without credentials. */
    protected abstract String username();

    /** Password for the connection; used only when a username is given. */
    protected abstract String password();

    /** Dialect-specific upsert taking id, name and data as parameters. */
    protected abstract String upsertSql();

    private Connection connection() throws SQLException {
        // Reconnects when there is no connection, when it is closed, or when it fails a validity
        // check with a 2 second timeout; the driver class is loaded again on each reconnect.
        if (connection == null || connection.isClosed() || !connection.isValid(2)) {
            try {
                Class.forName(driverClass());
            } catch (ClassNotFoundException exception) {
                throw new SQLException("JDBC driver not found: " + driverClass(), exception);
            }
            if (connection != null) {
                // The stale connection is closed before it is replaced.
                try {
                    connection.close();
                } catch (SQLException ignored) {
                    // best effort
                }
            }
            String user = username();
            // A null username connects with the URL alone, and password() is then not called.
            connection = (user == null)
                    ? DriverManager.getConnection(jdbcUrl())
                    : DriverManager.getConnection(jdbcUrl(), user, password());
        }
        return connection;
    }

    @Override
    public CompletableFuture<Void> init() {
        return CompletableFuture.runAsync(() -> {
            // 36 characters fits a UUID's standard string form, and data holds the whole JSON
            // document.
            String table = "CREATE TABLE IF NOT EXISTS aquaclan_clans ("
                    + "id VARCHAR(36) NOT NULL PRIMARY KEY, "
                    + "name VARCHAR(64) NOT NULL, "
                    + "data TEXT NOT NULL)";
            try (PreparedStatement statement = connection().prepareStatement(table)) {
                statement.executeUpdate();
            } catch (SQLException exception) {
                // Wrapping the error in a RuntimeException makes the returned future complete
                // exceptionally.
                throw new RuntimeException("Failed to initialise clan table", exception);
            }
        }, executor);
    }

    @Override
    public CompletableFuture<List<Clan>> loadAll() {
        return CompletableFuture.supplyAsync(() -> {
            List<Clan> clans = new ArrayList<>();
            try (PreparedStatement statement = connection().prepareStatement("SELECT data FROM aquaclan_clans");
                 ResultSet result = statement.executeQuery()) {
                while (result.next()) {
                    // A row whose JSON fails to deserialize, such as one missing its id, is logged
                    // and skipped, and the other rows still load.
                    try {
                        clans.add(ClanSerializer.deserialize(result.getString("data")));
                    } catch (RuntimeException exception) {
                        plugin.getLogger().log(Level.WARNING, "Skipping a corrupt clan row", exception);
                    }
                }
            } catch (SQLException exception) {
                // A connection or query failure makes the returned future complete exceptionally.
                throw new RuntimeException("Failed to load clans", exception);
            }
            return clans;
        }, executor);
    }

    @Override
    public CompletableFuture<Void> save(Clan clan) {
        // Serialization runs on the calling thread before the task is queued, so the row holds the
        // clan as it was at the call; a serialization error is thrown to the caller directly
        // rather than through the future.
        String data = ClanSerializer.serialize(clan);
        String id = clan.id().toString();
        String name = clan.name();
        return CompletableFuture.runAsync(() -> {
            try (PreparedStatement statement = connection().prepareStatement(upsertSql())) {
                // The parameter order id, name, data must match the placeholders in upsertSql.
                statement.setString(1, id);
                statement.setString(2, name);
                statement.setString(3, data);
                statement.executeUpdate();
            } catch (SQLException exception) {
                // Failures are logged, and the future completes exceptionally.
                plugin.getLogger().log(Level.SEVERE, "Failed to save clan " + name, exception);
                throw new RuntimeException("Failed to save clan " + name, exception);
            }
        }, executor);
    }

    @Override
    public CompletableFuture<Void> delete(Clan clan) {
        String id = clan.id().toString();
        return CompletableFuture.runAsync(() -> {
            try (PreparedStatement statement = connection().prepareStatement("DELETE FROM aquaclan_clans WHERE id = ?")) {
                statement.setString(1, id);
                statement.executeUpdate();
            } catch (SQLException exception) {
                // Delete failures are only logged, so unlike save the future still completes
                // normally.
                plugin.getLogger().log(Level.SEVERE, "Failed to delete clan " + clan.name(), exception);
            }
        }, executor);
    }

    @Override
    public void shutdown() {
        // The close is queued as a task, so saves submitted before shutdown still run on the open
        // connection first.
        executor.execute(() -> {
            try {
                if (connection != null && !connection.isClosed()) {
                    connection.close();
                }
            } catch (SQLException ignored) {
                // best effort
            }
        });
        executor.shutdown();
        try {
            // Waits up to 15 seconds for queued work, and the method returns even if the work has
            // not finished.
            executor.awaitTermination(15, TimeUnit.SECONDS);
        } catch (InterruptedException exception) {
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
