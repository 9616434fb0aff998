/*
 * Drives the /clan admin subcommands through the ServerTest helpers and checks the replies line by
 * line with assertHas. run returns the server output, with lines tagged [CONSOLE] or [player], and
 * clan runs a /clan command as the named player. Each test joins its players and builds clans as
 * those players, then changes the clans by admin command. It reads the effect back through /clan
 * info, profiles, or placeholders fetched with papi.
 */
package com.ixlato.aquaclan;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** /clan admin actions from the console. */
class AdminTest extends ServerTest {

    @Test
    void helpPermissionAndReload() throws IOException {
        join("Ann");
        // An unknown subcommand such as "nothing" prints the same help list as the bare command,
        // so both calls are checked for a help line.
        assertHas(run("/clan admin"), "[CONSOLE] /clan admin delete <clan> - delete a clan");
        assertHas(run("/clan admin nothing"), "[CONSOLE] /clan admin globalff - toggle global friendly fire");
        // Ann lacks the admin permission, so her reload is refused, and only the console reload
        // below takes effect.
        assertHas(clan("Ann", "admin reload"), "[Ann] You do not have permission to do that.");
        Path messages = dir.resolve("plugins/AquaClan/messages.yml");
        // Edits the data folder's messages.yml on disk; MessageService overlays that file on the
        // bundled defaults, so after reload the verify reply must carry the new wording.
        Files.writeString(messages, Files.readString(messages).replace("is now verified.", "wears a badge."));
        clan("Ann", "create Apex");
        assertHas(run("/clan admin reload"), "[CONSOLE] AquaClan reloaded.");
        // "Apex wears a badge." proves the edited text replaced "is now verified." without a
        // restart.
        assertHas(run("/clan admin verify Apex"), "Apex wears a badge.");
    }

    @Test
    void deleteAndRename() {
        join("Kim", "Lou");
        clan("Kim", "create Kelp");
        clan("Lou", "create Lake");
        clan("Kim", "ally add Lake");
        clan("Lou", "ally accept Kelp");
        // Renaming onto a tag another clan already holds is refused, and Kelp keeps its name for
        // the next step.
        assertHas(run("/clan admin changetag Kelp Lake"), "A clan named Lake already exists.");
        assertHas(run("/clan admin changetag Kelp Kiln"), "Clan Kelp is now named Kiln.");
        // Kim's own info shows the new tag, while the old tag no longer resolves.
        assertHas(clan("Kim", "info"), "[Kim] Kiln");
        assertHas(clan("Kim", "info Kelp"), "Clan Kelp was not found.");
        assertHas(run("/clan admin delete"), "Usage: /clan admin delete <tag>");
        assertHas(run("/clan admin delete Nope"), "Clan Nope was not found.");
        assertHas(run("/clan admin delete Lake"), "[CONSOLE] Clan Lake was deleted.");
        assertHas(clan("Kim", "info Lake"), "Clan Lake was not found.");
        // Deleting Lake also dropped its alliance with Kiln, so Kim's clan counts zero allies.
        assertHas(clan("Kim", "info"), "Allies: 0 Rivals: 0");
        // Lou's membership ended with the deleted clan, so she can found a new one.
        assertHas(clan("Lou", "create Loft"), "Clan Loft created.");
    }

    @Test
    void pointsSetTheLevel() {
        join("Pia");
        clan("Pia", "create Peak");
        // Level follows the points total: 100 points is level 3 and 70 is level 2. Removing 500
        // from 70 clamps at 0 instead of going negative.
        assertHas(run("/clan admin addpoints Peak 100"), "Peak now has 100 points (level 3).");
        assertHas(run("/clan admin removepoints Peak 30"), "Peak now has 70 points (level 2).");
        assertHas(run("/clan admin removepoints Peak 500"), "Peak now has 0 points (level 1).");
        assertHas(run("/clan admin setpoints Peak 120"), "Peak now has 120 points (level 3).");
        // With 120 points, "Next level in: 30" places the next level at 150.
        assertHas(clan("Pia", "info"), "Level: 3 Points: 120 Next level in: 30");
        // A negative setpoints value is clamped to 0, which is level 1.
        assertHas(run("/clan admin setpoints Peak -5"), "Peak now has 0 points (level 1).");
        assertHas(run("/clan admin addpoints Peak ten"), "ten is not a number.");
        assertHas(run("/clan admin addpoints Peak"), "Usage: /clan admin addpoints <tag> <amount>");
    }

    @Test
    void memberSlots() {
        join("Sam");
        clan("Sam", "create Sand");
        // Adding 2 gives 6, so a new clan starts with 4 slots.
        assertHas(run("/clan admin addslot Sand 2"), "Sand now has 6 member slots.");
        // The leading line break in "\n10" ties the match to the placeholder's own output line
        // rather than to the "10 member slots." reply.
        assertHas(run("/clan admin setslot Sand 10", "papi Sam %aquaclan_slots%"), "10 member slots.", "\n10");
        // Removing 15 from 10, and setting 0, both clamp to a floor of 1 slot.
        assertHas(run("/clan admin removeslot Sand 15"), "Sand now has 1 member slots.");
        assertHas(run("/clan admin setslot Sand 0"), "Sand now has 1 member slots.");
        assertHas(run("/clan admin addslot Sand two"), "two is not a number.");
    }

    @Test
    void forceJoin() {
        join("Fay", "Gus", "Hal");
        clan("Fay", "create Fern");
        clan("Hal", "create Hill");
        // A force-join messages both the console and the player who was moved.
        assertHas(run("/clan admin forcejoin Gus Fern"), "[CONSOLE] Gus joined Fern.", "[Gus] You joined Fern.");
        assertHas(clan("Fay", "info"), "Member list: Fay, Gus");
        assertHas(run("/clan admin forcejoin Gus Hill"), "Gus is already in a clan.");
        assertHas(run("/clan admin forcejoin Zed Hill"), "Player Zed was not found.");
        assertHas(run("/clan admin forcejoin Hal"), "Usage: /clan admin forcejoin <player> <tag>");
    }

    @Test
    void kdrResetsAndVerify() {
        join("Max", "Ned");
        clan("Max", "create Mire");
        clan("Ned", "create Nest");
        // Max kills Ned and then quits, so the later profile view and reset work on an offline
        // player.
        run("kill Max Ned", "quit Max");
        assertHas(clan("Ned", "info Mire"), "Kills: 1 Deaths: 0");
        assertHas(run("/clan admin resetclankdr Mire"), "Kills and deaths of Mire were reset.");
        assertHas(clan("Ned", "info Mire"), "Kills: 0 Deaths: 0");
        assertHas(run("/clan admin resetplayerkdr Max"), "Kills and deaths of Max were reset.");
        assertHas(clan("Ned", "profile view Max"), "Kills: 0 Deaths: 0");
        assertHas(run("/clan admin resetplayerkdr Nobody"), "Player Nobody was not found.");
        assertHas(run("/clan admin verify Nest", "papi Ned %aquaclan_verified%"), "Nest is now verified.", "\ntrue");
        // A second verify on the same clan toggles the flag back off.
        assertHas(run("/clan admin verify Nest", "papi Ned %aquaclan_verified%"), "Nest is no longer verified.", "\nfalse");
    }
}
