/*
 * Covers clan banners end to end. It tests upload from the held item, copies handed out, and
 * deletion with its webhook post. It also drives the chest-menu banner editor with click commands
 * at fixed slots. "view" dumps a player's open inventory, so results are read from slot contents
 * and from the shield in clan_info. The config caps banners at 2 layers, and the editor test runs
 * into that cap.
 */
package com.ixlato.aquaclan;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Banner upload, copy, delete, the banner editor menus and the clan shield. */
class BannerTest extends ServerTest {

    @Override
    protected String config() {
        return "clan:\n  banner:\n    max-layers: 2\n";
    }

    @Test
    void uploadViewDelete() throws IOException {
        // A copy-on-write list, because posts are added on the HTTP server's handler thread while
        // the test thread reads them.
        List<String> posts = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // webhook URL is written.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/hook", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 204 with length -1 answers with no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        http.start();
        Path file = dir.resolve("plugins/AquaClan/webhook.yml");
        // (?m) lets ^ match the empty url line anywhere in webhook.yml; the reload then picks up
        // the local endpoint.
        Files.writeString(file, Files.readString(file)
                .replaceFirst("(?m)^url: ''", "url: 'http://127.0.0.1:" + http.getAddress().getPort() + "/hook'"));
        run("/clan admin reload");
        join("Ann", "Bob", "Cat");
        clan("Ann", "create Flags");
        clan("Ann", "invite Bob");
        clan("Bob", "accept");
        assertHas(clan("Ann", "banner upload"), "[Ann] Hold a banner in your main hand.");
        assertHas(clan("Ann", "banner view"), "[Ann] Flags has no banner.");
        // Bob holds a one-layer banner and Ann a two-layer one; only Ann's upload is allowed and
        // saved.
        run("hold Bob BLUE_BANNER STRIPE_TOP:RED", "hold Ann BLUE_BANNER STRIPE_TOP:RED CROSS:BLACK");
        assertHas(clan("Bob", "banner upload"), "[Bob] Your clan role does not allow that.");
        assertHas(clan("Ann", "banner upload"), "[Ann] Clan banner saved.");
        // An outsider's clan_info view shows the shield with the saved base colour and both layers
        // in order.
        assertHas(run("Cat /clan open clan_info Flags", "view Cat"), "SHIELD x1 \"Flags\"",
                "shield[BLUE [STRIPE_TOP:RED, CROSS:BLACK]]");
        assertHas(clan("Cat", "banner view Flags"), "[Cat] You got the banner of Flags.");
        // Fills all 36 main inventory slots with full stone stacks, so the copy cannot be stored;
        // it is dropped at Cat's position and still reported as given.
        ItemStack[] full = new ItemStack[36];
        Arrays.fill(full, new ItemStack(Material.STONE, 64));
        server.player("Cat").getInventory().setContents(full);
        assertHas(clan("Cat", "banner view Flags"), "* BLUE_BANNER x1 dropped in world at", "[Cat] You got the banner");
        assertHas(clan("Cat", "banner view Nope"), "[Cat] Clan Nope was not found.");
        assertHas(clan("Cat", "banner view"), "[Cat] You are not in a clan.");
        assertHas(clan("Bob", "banner delete"), "[Bob] Your clan role does not allow that.");
        assertHas(clan("Ann", "banner delete"), "[Ann] Clan banner deleted.");
        // The webhook post can arrive after the command returns, so the test waits for it before
        // stopping the server.
        waitFor(() -> posts.stream().anyMatch(post -> post.contains("**Flags** removed its banner.")));
        http.stop(0);
        assertHas(run("papi Ann %aquaclan_has_banner%"), "false");
        assertHas(clan("Ann", "banner delete"), "[Ann] Flags has no banner.");
        assertHas(clan("Cat", "banner view Flags"), "[Cat] Flags has no banner.");
    }

    @Test
    void editorBuildsSavesAndCancels() {
        join("Dee", "Eli");
        clan("Dee", "create Paint");
        clan("Dee", "invite Eli");
        clan("Eli", "accept");
        assertHas(clan("Eli", "banner edit"), "[Eli] You cannot edit the clan banner.");
        // Setting the leader's banner permission to false denies even the leader; unset brings
        // back the default allow.
        run("perm Dee aquaclan.clan.leader.custom.banner false");
        assertHas(clan("Dee", "banner edit"), "[Dee] You cannot edit the clan banner.");
        run("perm Dee aquaclan.clan.leader.custom.banner unset");
        assertHas(run("Dee /clan banner edit", "view Dee"), "sees \"Banner Editor | Clan: Paint\"",
                "4: WHITE_BANNER x1 \"Preview\"", "\"Layers: 0/2\"");
        // Slot 19 opens the colour picker, where slot 14 holds green dye and sets the base to
        // green.
        assertHas(run("click Dee 19", "view Dee"), "sees \"Pick a Color | Clan: Paint\"", "14: GREEN_DYE");
        assertHas(run("click Dee 14", "view Dee"), "4: GREEN_BANNER x1 \"Preview\"", "\"Base colour: Green\"");
        String shapes = run("click Dee 25", "view Dee");
        // The shape names in slots 10 and 11 are read from the picker output rather than fixed,
        // then reused in the expected pattern lists.
        Matcher first = Pattern.compile("10: WHITE_BANNER .*patterns\\[(\\w+):BLACK]").matcher(shapes);
        Matcher second = Pattern.compile("11: WHITE_BANNER .*patterns\\[(\\w+):BLACK]").matcher(shapes);
        assertHas(shapes, "sees \"Pick a Shape | Clan: Paint\"", "50: ARROW x1 \"Next page\"");
        first.find();
        second.find();
        // Picks the first shape and a colour, reopens the shapes, picks the second shape and a
        // colour; the layers come out RED, then WHITE.
        run("click Dee 10", "click Dee 15", "click Dee 25", "click Dee 11", "click Dee 0");
        assertHas(run("view Dee"), "\"Layers: 2/2\"", "27: GREEN_BANNER", "28: GREEN_BANNER",
                "patterns[" + first.group(1) + ":RED, " + second.group(1) + ":WHITE]");
        // A third layer is refused at the configured cap of 2.
        assertHas(run("click Dee 25"), "[Dee] A banner can have at most 2 layers.");
        // Clicking layer slot 27 removes the first layer, so only the second one stays.
        assertHas(run("click Dee 27", "view Dee"), "\"Layers: 1/2\"", "27: GREEN_BANNER");
        assertHas(run("click Dee 48"), "[Dee] Clan banner saved.");
        String shield = "shield[GREEN [" + second.group(1) + ":WHITE]]";
        assertHas(run("Dee /clan open clan_info", "view Dee"), shield);
        // Starts a new edit and changes the base colour, then cancels with slot 50; Eli still sees
        // the earlier saved shield.
        run("Dee /clan banner edit", "click Dee 19", "click Dee 22", "click Dee 19", "click Dee 0");
        assertHas(run("click Dee 50"), "[Dee] Banner editing cancelled.");
        assertHas(run("Eli /clan open clan_info", "view Eli"), shield);
    }
}
