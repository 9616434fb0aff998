/*
 * Keeps clans in a clans.db file in the plugin data folder through the shared SQL storage, with no
 * server or credentials involved.
 */
package com.ixlato.aquaclan.database.type;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.database.SQLStorage;

import java.io.File;

/**
 * SQLite storage — a single file inside the plugin data folder.
 */
public final class SQLite extends SQLStorage {

    public SQLite(AquaClan plugin) {
        super(plugin, "AquaClan-SQLite");
    }

    @Override
    protected String driverClass() {
        return "org.sqlite.JDBC";
    }

    @Override
    protected String jdbcUrl() {
        File file = new File(plugin.getDataFolder(), "clans.db");
        return "jdbc:sqlite:" + file.getAbsolutePath();
    }

    @Override
    protected String username() {
        // The SQLite URL names only a local file, so no user name or password is supplied.
        return null;
    }

    @Override
    protected String password() {
        return null;
    }

    @Override
    protected String upsertSql() {
        // ON CONFLICT(id) needs a primary key or unique index on id; excluded holds the row that
        // was about to be inserted.
        return "INSERT INTO aquaclan_clans (id, name, data) VALUES (?, ?, ?) "
                + "ON CONFLICT(id) DO UPDATE SET name = excluded.name, data = excluded.data";
    }
}
