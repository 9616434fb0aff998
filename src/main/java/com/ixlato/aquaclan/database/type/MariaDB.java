/*
 * Points the shared SQL storage at a MariaDB server, supplying the driver class, URL, credentials
 * and upsert statement that the SQLStorage base class asks for, all read from the MySQL settings.
 */
package com.ixlato.aquaclan.database.type;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.database.SQLStorage;
import com.ixlato.aquaclan.util.config.Settings;

/**
 * MariaDB storage, using the relocated MariaDB driver and the MySQL settings.
 */
public final class MariaDB extends SQLStorage {

    public MariaDB(AquaClan plugin) {
        super(plugin, "AquaClan-MariaDB");
    }

    @Override
    protected String driverClass() {
        return "com.ixlato.aquaclan.libs.mariadb.jdbc.Driver";
    }

    @Override
    protected String jdbcUrl() {
        Settings s = plugin.settings();
        return "jdbc:mariadb://" + s.mysqlHost() + ":" + s.mysqlPort() + "/" + s.mysqlDatabase()
                + "?useSSL=" + s.mysqlSsl() + "&autoReconnect=true&characterEncoding=utf8";
    }

    @Override
    protected String username() {
        return plugin.settings().mysqlUsername();
    }

    @Override
    protected String password() {
        return plugin.settings().mysqlPassword();
    }

    @Override
    protected String upsertSql() {
        // Inserts a new row, or on a duplicate key replaces name and data with the values just
        // bound.
        return "INSERT INTO aquaclan_clans (id, name, data) VALUES (?, ?, ?) "
                + "ON DUPLICATE KEY UPDATE name = VALUES(name), data = VALUES(data)";
    }
}
