/*
 * Covers start-up, /clan reload and config upgrading by editing the plug-in's files in the server
 * folder, then reloading or restarting and comparing command output with the edited values. edit
 * swaps one exact piece of text and fails when that text is missing, so a change in a shipped
 * default file breaks the test instead of quietly changing nothing.
 */
package com.ixlato.aquaclan;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/** Start with metrics, reload, config merge, member limits and custom menu items. */
class SystemTest extends ServerTest {

    private void edit(String file, String from, String to) throws Exception {
        Path path = dir.resolve("plugins/AquaClan/" + file);
        String text = Files.readString(path);
        // Without this check String.replace would leave the file as it was, and the test would
        // fail later with a less clear cause.
        assertTrue(text.contains(from), from);
        Files.writeString(path, text.replace(from, to));
    }

    @Test
    void startLoadsEveryPartAndRegistersMetrics() throws Exception {
        assertHas(server.console(), "Loaded 0 pending invitation(s).", "Hooked into Vault economy.",
                "AquaClan enabled.", "Loaded 0 clan(s).");
        // bStats has written its own config with the server UUID key present and metrics turned
        // off.
        assertHas(Files.readString(dir.resolve("plugins/bStats/config.yml")), "serverUuid:", "enabled: false");
    }

    @Test
    void reloadRereadsConfigMessagesMenusAndLevels() throws Exception {
        join("Ada", "Bo", "Cy");
        run("Ada /clan create Elm", "/clan admin forcejoin Bo Elm", "Ada /clan chat");
        // The new config.yml keeps update-notify off and sets only the clan chat format, which the
        // reload must pick up.
        Files.writeString(dir.resolve("plugins/AquaClan/config.yml"),
                "version: 1\nupdate-notify: false\nclan:\n  chat:\n    format: 'CC %player% says %message%'\n");
        edit("messages.yml", "You are not in a clan.", "You have no clan at all.");
        edit("menus/short.yml", "menu_title: '&8Quick menu &7(%page%/%pages%)'", "menu_title: 'Fast menu'");
        edit("level.yml", "base: 50.0", "base: 10.0");
        assertHas(clan("Bo", "reload"), "You do not have permission");
        assertHas(run("/clan reload"), "AquaClan reloaded.");
        run("chat Ada hello");
        // Delivery of Ada's chat line to Bo is awaited for up to five seconds instead of being
        // read from the run output.
        assertTrue(server.awaitReceived("Bo", "CC Ada says hello", Duration.ofSeconds(5)));
        assertHas(clan("Cy", "info"), "You have no clan at all.");
        assertHas(clan("Ada", "short"), "opened \"Fast menu\"");
        // With base lowered from 50.0 to 10.0, Elm, which has no points, is 10 points from its
        // next level.
        assertHas(clan("Ada", "info"), "Next level in: 10");
    }

    @Test
    void customItemWithoutItsPluginFallsBackToPaper() throws Exception {
        join("Dee");
        clan("Dee", "create Ash");
        // The namespaced material names an item from a plug-in that is not loaded, so slot 4 falls
        // back to PAPER and keeps its display name.
        edit("menus/short.yml", "material: COMPASS", "material: oraxen:ruby");
        run("/clan reload", "Dee /clan short");
        assertHas(run("view Dee"), "4: PAPER x1 \"Homes of Ash\"");
    }

    @Test
    void oldConfigGetsNewKeysAndMemberLimitsFollowPermissions() throws Exception {
        // The file has no version key, so the restart treats it as old: missing shipped keys such
        // as version and max-homes are added, and the user's member-limit values are kept.
        Files.writeString(dir.resolve("plugins/AquaClan/config.yml"), "update-notify: false\nclan:\n  member-limits:\n"
                + "    default: 1\n    permissions:\n      aquaclan.limit.3: 3\n");
        restart();
        assertHas(Files.readString(dir.resolve("plugins/AquaClan/config.yml")), "version: 1", "max-homes: 1",
                "default: 1", "aquaclan.limit.3: 3");
        join("Kim", "Lee", "Max", "Ned");
        run("Kim /clan create Oak");
        // With a default limit of 1 the leader alone fills the clan; granting aquaclan.limit.3
        // raises the limit to 3, so Lee and Max fit and Ned does not.
        assertHas(clan("Kim", "invite Lee"), "Your clan is full (1 members).");
        run("perm Kim aquaclan.limit.3 true", "Kim /clan invite Lee", "Lee /clan accept", "Kim /clan invite Max", "Max /clan accept");
        assertHas(clan("Kim", "invite Ned"), "Your clan is full (3 members).");
    }
}
