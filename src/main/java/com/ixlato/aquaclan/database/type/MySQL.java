/*
 * Points the shared SQL storage at a MySQL server, with every override read from the MySQL
 * settings except the fixed driver class and upsert statement.
 */
package com.ixlato.aquaclan.database.type;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.database.SQLStorage;
import com.ixlato.aquaclan.util.config.Settings;

/**
 * MySQL storage, using the relocated MySQL driver — see {@link SQLStorage}.
 */
public final class MySQL extends SQLStorage {

    public MySQL(AquaClan plugin) {
        super(plugin, "AquaClan-MySQL");
    }

    @Override
    protected String driverClass() {
        return "com.ixlato.aquaclan.libs.mysql.cj.jdbc.Driver";
    }

    @Override
    protected String jdbcUrl() {
        Settings s = plugin.settings();
        return "jdbc:mysql://" + s.mysqlHost() + ":" + s.mysqlPort() + "/" + s.mysqlDatabase()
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
        // On a key clash the existing row keeps its key and takes the newly bound name and data,
        // so repeated saves of a clan update one row.
        return "INSERT INTO aquaclan_clans (id, name, data) VALUES (?, ?, ?) "
                + "ON DUPLICATE KEY UPDATE name = VALUES(name), data = VALUES(data)";
    }
}
