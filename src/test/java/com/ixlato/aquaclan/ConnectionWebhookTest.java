/*
 * Captures webhook posts with a JDK HttpServer bound to a free local port, and points the plugin's
 * webhook.yml at it before reloading. Posts arrive asynchronously on the server's handler thread,
 * so tests poll the shared posts list rather than reading it right away. A separate test checks
 * the pending-invite notice that a player gets on rejoining.
 */
package com.ixlato.aquaclan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Pending-invite notice on join and webhook posts on clan events. */
class ConnectionWebhookTest extends ServerTest {

    /**
     * Thread-safe list, because the HTTP handler thread appends to it while the test thread
     * streams over it.
     */
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private HttpServer http;

    @BeforeAll
    void startHook() throws IOException {
        // Port 0 lets the OS choose a free port. The test reads it back later with
        // getAddress().getPort().
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/hook", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // -1 as the length sends 204 with no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        http.start();
    }

    @AfterAll
    void stopHook() {
        http.stop(0);
    }

    private void awaitPost(String fragment) {
        // Blocks until some captured body contains the fragment, because the plugin posts off the
        // command thread.
        waitFor(() -> posts.stream().anyMatch(post -> post.contains(fragment)));
    }

    @Test
    void pendingInvitesAreToldOnJoin() {
        join("Ada", "Ben");
        clan("Ada", "create Amber");
        clan("Ada", "invite Ben");
        run("quit Ben");
        // The pending-invite notice is checked on join. After Ben denies the invite, it no longer
        // appears.
        assertHas(run("join Ben"), "[Ben] You have 1 pending invites: Amber. Use /clan invites.");
        clan("Ben", "deny Amber");
        run("quit Ben");
        assertLacks(run("join Ben"), "pending invites");
    }

    @Test
    void clanEventsArePosted() throws IOException {
        join("Cy", "Di");
        clan("Cy", "create Quiet");
        Path file = dir.resolve("plugins/AquaClan/webhook.yml");
        // The multiline anchor rewrites only the line that starts with an empty url. The admin
        // reload that follows makes the plugin pick up the new address.
        Files.writeString(file, Files.readString(file)
                .replaceFirst("(?m)^url: ''", "url: 'http://127.0.0.1:" + http.getAddress().getPort() + "/hook'"));
        run("/clan admin reload");
        clan("Cy", "disband confirm");
        awaitPost("The clan **Quiet** was disbanded by **Cy**.");
        assertHas(clan("Cy", "create Wolves"), "Clan Wolves created.");
        awaitPost("**Cy** created the clan **Wolves**.");
        // The last body received must be exactly this JSON, including the fixed username and the
        // embed color for a create event.
        assertEquals("{\"username\":\"AquaClan\",\"embeds\":[{\"title\":\"Clan created\",\"description\":"
                + "\"**Cy** created the clan **Wolves**.\",\"color\":3920239}]}", posts.get(posts.size() - 1));
        assertHas(clan("Di", "create Wolves"), "A clan named Wolves already exists.");
        run("/clan admin forcejoin Di Wolves");
        awaitPost("**Di** joined **Wolves**.");
        run("/clan admin addpoints Wolves 60");
        awaitPost("**Wolves** reached level **2** (was 1).");
        run("hold Cy WHITE_BANNER STRIPE_TOP:RED", "Cy /clan banner upload");
        awaitPost("**Wolves** has a new banner.");
        run("Cy /clan banner delete");
        awaitPost("**Wolves** removed its banner.");
        run("/clan admin delete Wolves");
        awaitPost("The clan **Wolves** was disbanded by **Console**.");
        // Di's failed create of a taken name must not post, so only Wolves' creation counts.
        assertEquals(1, posts.stream().filter(post -> post.contains("created the clan")).count());
    }
}
