package com.ixlato.aquaclan;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.TestInstance;

import standin.StandinServer;

/**
 * Starts the stand-in server with AquaClan loaded from this tree's compiled classes, once per test
 * class, in a fresh server folder. Tests act through console lines, as a person at the console does.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
public abstract class ServerTest {

    protected StandinServer server;
    protected Path dir;

    /** config.yml lines laid over the shipped defaults before the start. */
    protected String config() {
        return "";
    }

    /** Plug-ins (jars or class folders holding plugin.yml) loaded beside AquaClan. */
    protected List<Path> extraPlugins() {
        return List.of();
    }

    @BeforeAll
    void startServer() throws IOException {
        dir = Files.createTempDirectory("aquaclan-test");
        Path data = Files.createDirectories(dir.resolve("plugins/AquaClan"));
        // An older version, so the shipped keys are merged in as on a real upgrade.
        Files.writeString(data.resolve("config.yml"), "version: 0\nupdate-notify: false\n" + config(),
                StandardCharsets.UTF_8);
        start();
    }

    /** Starts (or restarts) the server on the same folder and waits until the clans are loaded. */
    protected void start() {
        List<Path> plugins = new java.util.ArrayList<>(extraPlugins());
        plugins.add(0, Path.of(System.getProperty("aquaclan.classes", "target/classes")));
        server = StandinServer.start(dir, plugins);
        waitFor(() -> server.console().contains("clan(s).") || server.console().contains("Storage failed"));
    }

    protected void restart() {
        server.stop();
        start();
    }

    @AfterAll
    void stopServer() throws IOException {
        server.stop();
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
    }

    /** Runs console lines, waits until the work they started is done, and returns all they printed. */
    protected String run(String... lines) {
        int mark = server.console().length();
        for (String line : lines) {
            server.run(line);
        }
        server.awaitIdle();
        return server.console().substring(mark);
    }

    /** Players join (and are remembered by the server from then on). */
    protected void join(String... names) {
        for (String name : names) run("join " + name);
    }

    /** The leader joins and creates the clan; each member joins, is invited and accepts. */
    protected void clanOf(String leader, String clan, String... members) {
        join(leader);
        clan(leader, "create " + clan);
        for (String member : members) {
            join(member);
            clan(leader, "invite " + member);
            clan(member, "accept " + clan);
        }
    }

    /** A player runs "/clan <args>"; returns what was printed meanwhile. */
    protected String clan(String player, String args) {
        return run(player + " /clan " + args);
    }

    protected static void assertHas(String output, String... fragments) {
        for (String fragment : fragments) {
            assertTrue(output.contains(fragment), () -> "expected \"" + fragment + "\" in:\n" + output);
        }
    }

    protected static void assertLacks(String output, String fragment) {
        assertTrue(!output.contains(fragment), () -> "unexpected \"" + fragment + "\" in:\n" + output);
    }

    protected static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
