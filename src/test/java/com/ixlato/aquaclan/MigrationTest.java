package com.ixlato.aquaclan;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** /clan admin migrate copies the SQLite clans to MariaDB and JSON, where a restart shows them. */
class MigrationTest extends ServerTest {

    @Override
    protected String config() {
        return "storage:\n  type: SQLITE\n  mysql:\n    host: 127.0.0.1\n    database: test\n";
    }

    @Test
    void migrateCopiesClansToAnotherBackend() throws Exception {
        // The table is dropped first so that rows left by other tests cannot change the clan
        // counts checked below.
        StorageTest.dropTable();
        join("Ann", "Ben");
        // Ann deposits 40 of her 50 money, so the bank reads 40.00 on every backend after the
        // copy.
        run("Ann /clan create Stone", "Ann /clan invite Ben", "Ben /clan accept", "money Ann 50", "Ann /clan bank deposit 40");
        assertHas(run("/clan admin migrate nosuch"), "Usage: /clan admin migrate");
        for (String type : new String[] {"MARIADB", "JSON"}) {
            assertHas(run("/clan admin migrate " + type.toLowerCase(Locale.ROOT)), "Copying 1 clans to " + type);
            // The start of the copy is printed at once and its end only later, so the test polls
            // the console for the completion line.
            waitFor(() -> server.console().contains("Copied 1 clans to " + type + "."));
        }
        // A row whose data is an empty JSON object must be skipped on load, leaving the count at
        // 1.
        try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
             PreparedStatement insert = db.prepareStatement("INSERT INTO aquaclan_clans (id, name, data) VALUES (?, ?, ?)")) {
            insert.setString(1, "bad");
            insert.setString(2, "Bad");
            insert.setString(3, "{}");
            insert.executeUpdate();
        }
        Files.writeString(dir.resolve("plugins/AquaClan/clans/bad.json"), "{}");
        StorageTest.use(this, "MARIADB", 3306, "");
        join("Ann");
        assertHas(clan("Ann", "info"), "Bank: 40.00", "Ben");
        assertHas(server.console(), "Skipping a corrupt clan row", "Loaded 1 clan(s).");
        StorageTest.use(this, "JSON", 1, "");
        assertHas(server.console(), "Skipping corrupt clan file bad.json", "Loaded 1 clan(s).");
        join("Ann");
        assertHas(clan("Ann", "info"), "Bank: 40.00", "Ben");
        // Copying to MYSQL is expected to fail, with the failure reported on the console.
        run("/clan admin migrate MYSQL");
        waitFor(() -> server.console().contains("Copying to MYSQL failed. See the console."));
        StorageTest.dropTable();
        // A table with only an id column must make storage initialisation fail, so no load at all,
        // not even of 0 clans, may be logged.
        try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
             PreparedStatement create = db.prepareStatement("CREATE TABLE aquaclan_clans (id VARCHAR(36) PRIMARY KEY)")) {
            create.executeUpdate();
        }
        StorageTest.use(this, "MARIADB", 3306, "");
        assertHas(server.console(), "Storage failed to initialise");
        assertLacks(server.console(), "Loaded 0 clan(s).");
        StorageTest.dropTable();
    }
}
