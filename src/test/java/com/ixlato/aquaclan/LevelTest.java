/*
 * Writes a custom level.yml (base 50, exponent 1.5, a maximum of level 4, and rewards for levels 2
 * to 4) and reloads it once, before all tests. The config caps members and allies at 1, so the
 * extra slot and ally from the level 2 reward can be seen. The tests check the point thresholds,
 * that a reward fires only once even after the points are reset and the server restarts, and that
 * level perks raise the caps.
 */
package com.ixlato.aquaclan;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Levels from level.yml, level-up rewards once, and level perks. */
class LevelTest extends ServerTest {

    @Override
    protected String config() {
        // One member and one ally at level 1 make the extra-slots and extra-allies perks of level
        // 2 easy to see.
        return "clan:\n  max-allies: 1\n  member-limits:\n    default: 1\n";
    }

    @BeforeAll
    void levels() throws IOException {
        Files.writeString(dir.resolve("plugins/AquaClan/level.yml"), String.join("\n", "version: 1",
                "points: {base: 50.0, exponent: 1.5, max-level: 4}",
                "rewards:",
                "  2: {benefits: {extra-homes: 1, extra-slots: 1, extra-allies: 1}}",
                "  3: {broadcast: '%clan% of %leader% hit level %level%', commands: ['clan admin verify %clan%']}",
                "  4: {broadcast: '%clan% hit level %level%'}", ""));
        // The reload is needed for the rewritten level.yml to take effect.
        run("/clan admin reload");
    }

    @Test
    void thresholdsComeFromLevelYml() {
        join("Tia");
        clan("Tia", "create Tarn");
        // 74 points is level 1 with 1 to go, so level 2 starts at 75. 150 is level 3 with 75 to
        // go, so level 4 starts at 225.
        assertHas(run("/clan admin setpoints Tarn 74"), "74 points (level 1)");
        assertHas(clan("Tia", "info"), "Level: 1 Points: 74 Next level in: 1");
        assertHas(run("/clan admin setpoints Tarn 150"), "150 points (level 3)");
        assertHas(clan("Tia", "info"), "Next level in: 75");
        assertHas(run("/clan admin setpoints Tarn 1000"), "1000 points (level 4)");
        // At the maximum level, the next level is shown as 0 away.
        assertHas(clan("Tia", "info"), "Level: 4 Points: 1000 Next level in: 0");
        assertHas(run("/clan admin removepoints Tarn 900"), "100 points (level 2)");
    }

    @Test
    void rewardsRunOnce() {
        join("Rue", "Sid");
        clan("Rue", "create Reef");
        // Adding 250 points jumps from level 1 to 4. The rewards for levels 3 and 4 both fire:
        // level 3 broadcasts to everyone online and runs its verify command.
        String out = run("/clan admin addpoints Reef 250");
        assertHas(out, "[Sid] Reef of Rue hit level 3", "[Rue] Reef of Rue hit level 3", "[Sid] Reef hit level 4",
                "[CONSOLE] Reef is now verified.");
        run("/clan admin setpoints Reef 0");
        restart();
        join("Rue", "Sid");
        // The points are reset to 0 and the server restarts, yet climbing back to level 4 gives no
        // broadcasts and no verify. Granted rewards are remembered across the restart.
        out = run("/clan admin addpoints Reef 250");
        assertHas(out, "(level 4)");
        assertLacks(out, "hit level");
        assertLacks(out, "verified");
    }

    @Test
    void perksGrowWithTheLevel() {
        join("Uma", "Vic", "Wes", "Xia");
        clan("Uma", "create Umber");
        clan("Wes", "create Wold");
        clan("Xia", "create Xeno");
        clan("Uma", "home set one");
        assertHas(clan("Uma", "home set two"), "Your clan can have at most 1 homes.");
        assertHas(clan("Uma", "invite Vic"), "Your clan is full (1 members).");
        clan("Uma", "ally add Wold");
        clan("Wes", "ally accept Umber");
        clan("Uma", "ally add Xeno");
        assertHas(clan("Xia", "ally accept Umber"), "Umber has reached its ally limit of 1.");
        // 75 points reaches level 2, and its reward adds one home, one member slot and one ally
        // slot.
        run("/clan admin setpoints Umber 75");
        assertHas(clan("Uma", "home set two"), "Home two set.");
        assertHas(clan("Uma", "invite Vic"), "Invite sent to Vic.");
        clan("Uma", "ally add Xeno");
        assertHas(clan("Xia", "ally accept Umber"), "Umber is now your ally.");
    }
}
