package com.ixlato.aquaclan;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Each storage backend keeps clans, and invites, profiles and names outlive a restart. */
class StorageTest extends ServerTest {

    /** Drops the plug-in's table from the test database, so a run starts empty. */
    static void dropTable() throws Exception {
        // Loading the driver class by name registers it with DriverManager before the connection
        // below asks for a jdbc:mariadb URL.
        Class.forName("com.ixlato.aquaclan.libs.mariadb.jdbc.Driver");
        try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
             Statement statement = db.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS aquaclan_clans");
        }
    }

    /** Writes config.yml for this backend and restarts. */
    static void use(ServerTest test, String type, int port, String password) throws Exception {
        // The whole file is replaced, so lines from config() are lost; it writes version 1, not
        // the version 0 that ServerTest writes at startup, and the single quotes keep an empty
        // password an empty string.
        Files.writeString(test.dir.resolve("plugins/AquaClan/config.yml"), "version: 1\nupdate-notify: false\n"
                + "storage:\n  type: " + type + "\n  mysql:\n    host: 127.0.0.1\n    port: " + port
                + "\n    database: test\n    username: root\n    password: '" + password + "'\n");
        test.restart();
    }

    /** The clan documents the backend holds, or a file's text (or the error that reading gave). */
    private String stored(String type) {
        // Turning any exception into its text lets waitFor keep polling while a file or table is
        // still missing, and puts the error into a failed assertion's message.
        try {
            return read(type);
        } catch (Exception ex) {
            return ex.toString();
        }
    }

    private String read(String type) throws Exception {
        Path data = dir.resolve("plugins/AquaClan");
        StringBuilder text = new StringBuilder();
        // A name ending in .json means that one file in the data folder, as invites.json is read
        // later.
        if (type.endsWith(".json")) return Files.readString(data.resolve(type));
        if (type.equals("JSON")) {
            // The JSON backend keeps clans as files under clans/, and their texts are joined with
            // no separator.
            try (Stream<Path> files = Files.list(data.resolve("clans"))) {
                for (Path file : (Iterable<Path>) files::iterator) text.append(Files.readString(file));
            }
            return text.toString();
        }
        // MYSQL and MARIADB both read the same MariaDB database, and SQLITE reads clans.db in the
        // data folder; each row's data column is appended with a trailing space.
        String url = type.equals("SQLITE") ? "jdbc:sqlite:" + data.resolve("clans.db") : "jdbc:mariadb://127.0.0.1:3306/test";
        try (Connection db = DriverManager.getConnection(url, "root", "");
             Statement statement = db.createStatement();
             ResultSet rows = statement.executeQuery("SELECT data FROM aquaclan_clans")) {
            while (rows.next()) text.append(rows.getString(1)).append(' ');
        }
        return text.toString();
    }

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "JSON", "MYSQL", "MARIADB"})
    void backendKeepsEveryPartOfAClan(String type) throws Exception {
        dropTable();
        use(this, type, 3306, "");
        // The prefix is the type's first two letters (SQ, JS, MY or MA), so each parameterized
        // run, reusing the same server folder, makes its own players and clans.
        String p = type.substring(0, 2), a = p + "Ann", b = p + "Ben", c = p + "Cid", d = p + "Dan", e = p + "Eve";
        join(a, b, c, d, e);
        // All steps go in one run call, so the server is waited on once, after the last of them.
        // The order matters: each ally and rival request is made before it is accepted, and Dust
        // is created and then deleted from the console.
        run(a + " /clan create " + p + "Stone", a + " /clan invite " + b, b + " /clan accept", a + " /clan promote " + b,
                c + " /clan create " + p + "Wood", a + " /clan ally add " + p + "Wood", c + " /clan ally accept " + p + "Stone",
                d + " /clan create " + p + "Fire", a + " /clan rival add " + p + "Fire", d + " /clan rival accept " + p + "Stone",
                e + " /clan create " + p + "Dust", "/clan admin delete " + p + "Dust",
                a + " /clan home create base", "money " + a + " 500", a + " /clan bank deposit 100",
                "/clan admin addpoints " + p + "Stone 50", a + " /clan settings toggle open", a + " /clan mail send hi all",
                "hold " + a + " WHITE_BANNER STRIPE_TOP:RED", a + " /clan banner upload",
                a + " /clan role set MEMBER SEND_MAIL true", "kill " + a + " " + d);
        restart();
        // Stone and Wood are in the stored data and the deleted Dust is not, checked in the raw
        // store before any command reads it.
        assertHas(stored(type), p + "Stone", p + "Wood");
        assertLacks(stored(type), p + "Dust");
        join(a, b);
        assertHas(clan(a, "info"), "Kills: 1", "Level: 2 Points: 65", "Allies: 1 Rivals: 1", "Bank: 100.00", b);
        assertHas(clan(a, "member list"), b + " - Moderator");
        assertHas(clan(a, "home list"), "base - world");
        assertHas(clan(a, "ally list"), "] " + p + "Wood");
        assertHas(clan(a, "rival list"), "] " + p + "Fire");
        assertHas(clan(a, "settings view"), "open - enabled");
        assertHas(clan(a, "mail read"), a + ": hi all");
        assertHas(clan(a, "logger"), a + " deposited 100.00");
        assertHas(clan(a, "banner view"), "You got the banner of " + p + "Stone");
        assertHas(clan(a, "role view"), "Member: send_mail");
        assertHas(clan(a, "info " + p + "Dust"), "was not found");
    }

    @Test
    void badDatabaseSettingsLeaveThePluginEnabledWithoutClans() throws Exception {
        dropTable();
        use(this, "MARIADB", 3306, "");
        join("Fay");
        clan("Fay", "create Pine");
        // Each entry is a backend type, port and password: a wrong password, then port 1. After
        // each restart the plug-in must still be enabled but hold no clans, not even Pine, which
        // was made under the good settings.
        for (String[] bad : new String[][] {{"MYSQL", "3306", "wrong"}, {"MARIADB", "1", ""}}) {
            use(this, bad[0], Integer.parseInt(bad[1]), bad[2]);
            assertHas(server.console(), "Storage failed to initialise", "AquaClan enabled.");
            join("Fay");
            assertHas(clan("Fay", "info"), "You are not in a clan.");
            assertHas(clan("Fay", "list"), "There are no clans yet.");
        }
    }

    @Test
    void invitesProfilesAndNamesOutliveARestart() throws Exception {
        use(this, "SQLITE", 3306, "");
        join("Gus", "Hal", "Ivy");
        run("Gus /clan create Oak", "Gus /clan invite Hal", "Gus /clan rename Fir", "kill Gus Ivy");
        // Ticking the server and then polling gives writes that finish after the commands returned
        // time to land. Only then are the stored kill count and the invite checked, the invite now
        // under the renamed clan's lower-case name fir.
        server.tick(1200);
        waitFor(() -> stored("SQLITE").contains("\"kills\":1"));
        waitFor(() -> stored("invites.json").contains("\"clan\":\"fir\""));
        restart();
        assertHas(server.console(), "Loaded 1 pending invitation(s).");
        join("Gus", "Hal");
        assertHas(clan("Hal", "accept"), "You joined Fir");
        assertHas(clan("Gus", "profile view"), "Kills: 1 Deaths: 0");
        // Ivy has not rejoined since the restart, so banning her by name depends on player names
        // being stored.
        assertHas(clan("Gus", "ban Ivy"), "You banned Ivy from the clan.");
    }
}
