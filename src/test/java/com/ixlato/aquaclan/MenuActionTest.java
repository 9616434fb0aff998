/*
 * Checks the click actions of menus by opening a menu as a player, clicking a slot and checking
 * both the printed result and the redrawn inventory shown by view. Fixed slots are used where the
 * shipped menu layout fixes them; where a slot depends on list contents, slot() finds it by a text
 * fragment in the view output. The last test writes its own menu file and reloads it, so that
 * actions with missing or unknown arguments can be clicked.
 */
package com.ixlato.aquaclan;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The click actions of the menus, run by clicking the shipped menus and a menu file of the test's own. */
class MenuActionTest extends ServerTest {

    /**
     * Returns the slot number of the first view line that contains fragment, taken as the text
     * before the first colon of the trimmed line; for example, a line starting "10: SHIELD x1"
     * gives "10". If no line matches, it throws an AssertionError listing the whole view so the
     * failure shows what was displayed.
     */
    private static String slot(String view, String fragment) {
        for (String line : view.split("\n")) {
            if (line.contains(fragment)) return line.trim().split(":")[0];
        }
        throw new AssertionError(fragment + " not in:\n" + view);
    }

    @Test
    void playerConsoleMessageCloseAndRefreshActionsRun() {
        join("Abe", "Bea");
        run("op Abe", "op Bea");
        clan("Abe", "create Alder");
        clan("Abe", "open settings");
        // Slot 11 of the settings menu toggles the open flag, and the view run straight after
        // shows the redrawn item.
        assertHas(run("click Abe 11", "view Abe"), "[Abe] open is now enabled.", "\"Open clan\" [\"Now: ON\"");
        clan("Abe", "open clan_info");
        // Slot 44 of clan_info closes the inventory and toggles the verified state of the clan
        // being shown.
        assertHas(run("click Abe 44"), "* Abe closed the inventory", "[Abe] Verified state of Alder toggled.",
                "Alder is now verified.");
        assertHas(run("Abe /clan open clan_info", "view Abe"), "Verified: enabled");
        clan("Bea", "open clan_info");
        // Bea has no clan, and the same click only closes the inventory without toggling anything.
        String skipped = run("click Bea 44");
        assertHas(skipped, "* Bea closed the inventory");
        assertLacks(skipped, "Verified state");
        assertLacks(skipped, "is now verified");
    }

    @Test
    void profileToggleFlipsASettingThatInvitesHonour() {
        join("Cid", "Dot");
        clan("Dot", "create Dune");
        clan("Cid", "open profile");
        // Slot 25 of the profile menu flips clan invites off, which the invite command then
        // honours.
        assertHas(run("click Cid 25", "view Cid"), "[Cid] Clan invites is now disabled.",
                "\"Accept clan invites\" [\"Now: OFF\"");
        assertHas(clan("Dot", "invite Cid"), "[Dot] Cid does not accept clan invites.");
    }

    @Test
    void inviteActionsSendRevokeDenyAndAccept() {
        join("Gus", "Hal", "Ivy", "Jay");
        clan("Gus", "create Gale");
        clan("Ivy", "create Hush");
        clan("Gus", "open invite_players");
        assertHas(run("click Gus " + slot(run("view Gus"), "\"Hal Online\"")), "[Gus] Invite sent to Hal.",
                "[Hal] Gus invited you to Gale.");
        clan("Gus", "open invites_sent");
        // In invites_sent, clicking the invited player's entry revokes the invite.
        assertHas(run("click Gus " + slot(run("view Gus"), "\"Hal Online\"")), "The invite to Hal was revoked.");
        assertHas(clan("Hal", "profile invites"), "[Hal] You have no invites.");
        clan("Gus", "invite Hal");
        clan("Ivy", "invite Hal");
        clan("Ivy", "invite Jay");
        clan("Hal", "invites");
        // The trailing right makes a right-click, which denies the clicked invite; one invite,
        // from Gale, is left pending.
        assertHas(run("click Hal " + slot(run("view Hal"), "\"Hush\"") + " right", "view Hal"),
                "[Hal] You denied the invite from Hush.", "[\"Pending: 1\"]");
        assertHas(run("click Hal " + slot(run("view Hal"), "\"Gale\"")), "[Hal] You joined Gale.");
        assertHas(clan("Hal", "info"), "[Hal] Member list: Gus, Hal");
        clan("Jay", "invites");
        // Slot 40 of the invites menu denies every pending invite, after which the menu shows its
        // empty-state item.
        assertHas(run("click Jay 40", "view Jay"), "[Jay] You denied 1 invites.", "22: BARRIER x1 \"No invites\"");
    }

    @Test
    void menuClanInfoInputAndSoundActionsHandleTheirArguments() throws IOException {
        join("Eve", "Fay");
        clan("Eve", "create Elm");
        clan("Fay", "create Fir");
        clan("Eve", "open leaderboard");
        // The leading space in the fragment matches the row whose name ends in Fir, and clicking
        // it opens that clan's info.
        assertHas(run("click Eve " + slot(run("view Eve"), " Fir\"")), "* Eve opened \"Clan Fir\"");
        // The probe menu's items carry menu, clan-info, input and sound actions with unknown or
        // missing arguments; item c checks that the failing input and sound actions do not stop
        // the message after them.
        Files.writeString(dir.resolve("plugins/AquaClan/menus/probe.yml"), String.join("\n",
                "menu_title: 'Probe %clan_name%'", "size: 9", "items:",
                "  a:", "    slot: 0", "    material: STONE",
                "    left_click_commands: ['[menu] nope']", "    right_click_commands: ['[menu] clan_info Nowhere']",
                "  b:", "    slot: 1", "    material: STONE",
                "    left_click_commands: ['[clan-info] Nowhere']", "    right_click_commands: ['[clan-info]']",
                "  c:", "    slot: 2", "    material: STONE",
                "    left_click_commands: ['[input] riddle', '[sound] NO_SUCH_SOUND', '[message] &aStill here']"));
        // The new menu file is only picked up after a reload.
        run("/clan reload");
        assertHas(clan("Eve", "open probe Fir"), "* Eve opened \"Probe Fir\"");
        assertHas(run("click Eve 0"), "[Eve] Menu nope was not found.");
        // Per this assertion, a menu action naming an unknown clan opens the clicking player's own
        // clan, Elm, rather than failing.
        assertHas(run("click Eve 0 right"), "* Eve opened \"Clan Elm\"");
        // The probe menu is reopened because each click above replaced it with another menu.
        clan("Eve", "open probe Fir");
        assertHas(run("click Eve 1"), "[Eve] Clan Nowhere was not found.");
        assertHas(run("click Eve 1 right"), "* Eve opened \"Clan Fir\"");
        clan("Eve", "open probe Fir");
        assertHas(run("click Eve 2"), "[Eve] Unknown input riddle.", "[Eve] Still here");
    }
}
