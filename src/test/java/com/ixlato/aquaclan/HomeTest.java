/*
 * Covers clan homes (set, list, view, delete under a level-based cap), teleports to them with a
 * 30-second warm-up and a 60-second cooldown, and regroup points. warmupEnds advances the server
 * clock past the warm-up and returns only the new console output, so each assertion sees only what
 * the teleport produced. One test edits the stored clan JSON while the server is stopped. Another
 * rewrites config.yml and restores it afterwards.
 */
package com.ixlato.aquaclan;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Clan homes, home teleports with warm-up, cooldown and cancel on move, and regroup points. */
class HomeTest extends ServerTest {

    @Override
    protected String config() {
        // JSON storage keeps each clan as a file under clans/, which the world-rename test edits
        // directly.
        return "storage:\n  type: JSON\nclan:\n  home:\n    warmup-seconds: 30\n    cooldown-seconds: 60\n";
    }

    /**
     * Remembers where the console output ends, runs 600 ticks (30 s at 20 ticks per second, the
     * configured warm-up) and returns only the text written during those ticks.
     */
    private String warmupEnds() {
        int mark = server.console().length();
        server.tick(600);
        return server.console().substring(mark);
    }

    @Test
    void homesAreCreatedListedViewedAndDeletedWithinTheCap() {
        clanOf("Hal", "Homes", "Hob");
        join("Hex");
        assertHas(clan("Hal", "home list"), "[Hal] Your clan has no homes.");
        assertHas(clan("Hex", "home set"), "[Hex] You are not in a clan.");
        assertHas(clan("Hob", "home set"), "[Hob] Your clan role does not allow that.");
        assertHas(run("/clan home"), "[CONSOLE] Only players can use this command.");
        run("perm Hal aquaclan.sethome false");
        assertHas(clan("Hal", "home set"), "[Hal] You do not have permission to do that.");
        run("perm Hal aquaclan.sethome unset");
        run("move Hal 10.5 64 -2.5");
        // A bare set uses the name home. At level 1 the cap is one home.
        assertHas(clan("Hal", "home set"), "[Hal] Home home set.");
        assertHas(clan("Hal", "home set base"), "[Hal] Your clan can have at most 1 homes.");
        // HOME replaces the existing home instead of adding one, so the list stays at 1/1. Home
        // names therefore ignore case.
        assertHas(clan("Hal", "home set HOME"), "[Hal] Home HOME set.");
        assertHas(clan("Hal", "home list"), "[Hal] Clan homes (1/1):", "[Hal] home - world");
        // The stored position 10.5, 64, -2.5 is shown as block coordinates, rounded down: 10, 64,
        // -3.
        assertHas(clan("Hal", "home view"), "[Hal] Home home: world 10, 64, -3");
        assertHas(clan("Hal", "home view base"), "[Hal] There is no home named base.");
        // 200 points raise the clan's level, and with it the home cap, to 2.
        run("/clan admin setpoints Homes 200");
        assertHas(clan("Hal", "home set base"), "[Hal] Home base set.");
        assertHas(clan("Hal", "home set third"), "[Hal] Your clan can have at most 2 homes.");
        assertHas(clan("Hob", "home del base"), "[Hob] Your clan role does not allow that.");
        assertHas(clan("Hal", "home del nope"), "[Hal] There is no home named nope.");
        assertHas(clan("Hal", "home del base"), "[Hal] Home base deleted.");
        // A bare del removes the home named home.
        assertHas(clan("Hal", "home del"), "[Hal] Home home deleted.");
        assertHas(clan("Hal", "home list"), "[Hal] Your clan has no homes.");
    }

    @Test
    void bareHomeTeleportsAfterWarmupThenCoolsDown() {
        clanOf("Tara", "Tele", "Tod");
        assertHas(clan("Tod", "home"), "[Tod] Your clan has no homes.");
        run("move Tara 20 70 20");
        clan("Tara", "home set");
        run("move Tod 100 64 100");
        assertHas(clan("Tod", "home"), "[Tod] Teleporting in 30s.");
        // The teleport goes to the exact stored position. After it, the cooldown makes an
        // immediate second tp answer "Wait".
        assertHas(warmupEnds(), "Tod teleported to world 20.00 70.00 20.00", "[Tod] Teleported.");
        assertHas(clan("Tod", "home tp"), "[Tod] Wait ");
        assertHas(clan("Tod", "home tp nope"), "[Tod] There is no home named nope.");
    }

    @Test
    void movingToAnotherBlockCancelsTheWarmup() {
        clanOf("Mae", "Mover");
        clan("Mae", "home set");
        run("move Mae 50 64 50");
        clan("Mae", "home go");
        // 50.7, 50.2 is still block 50, 50, so the warm-up keeps running. Moving to x 52 enters
        // another block and cancels it.
        assertLacks(run("move Mae 50.7 64 50.2"), "cancelled");
        assertHas(run("move Mae 52 64 50"), "[Mae] Teleport cancelled because you moved.");
        assertLacks(warmupEnds(), "Teleported.");
        // A cancelled warm-up does not start the cooldown, so the next home command warms up
        // again.
        assertHas(clan("Mae", "home"), "[Mae] Teleporting in 30s.");
    }

    @Test
    void alliesWithPublicHomeCanBeVisited() {
        clanOf("Ava", "Visit");
        clanOf("Abe", "Host");
        run("move Abe -40 80 7");
        clan("Abe", "home set");
        // Another clan's home only resolves by clan name when the two clans are allies and that
        // clan has public_home on. Before both conditions hold, Host is treated as an unknown home
        // name.
        assertHas(clan("Ava", "home tp Host"), "[Ava] There is no home named Host.");
        clan("Ava", "ally add Host");
        clan("Abe", "ally accept Visit");
        assertHas(clan("Ava", "home tp Host"), "[Ava] There is no home named Host.");
        clan("Abe", "settings set public_home on");
        assertHas(clan("Ava", "home tp Host"), "[Ava] Teleporting in 30s.");
        assertHas(warmupEnds(), "Ava teleported to world -40.00 80.00 7.00");
    }

    @Test
    void homeWorldsMustBeLoadedAndEnabled() throws IOException {
        clanOf("Lia", "Lost");
        run("move Lia 5 70 5");
        clan("Lia", "home set");
        // The server is stopped so the rewritten JSON is what gets loaded on start. The regex
        // renames only the stored world field to gone.
        server.stop();
        try (Stream<Path> files = Files.list(dir.resolve("plugins/AquaClan/clans"))) {
            for (Path file : files.toList()) {
                String json = Files.readString(file);
                if (json.contains("Lost")) {
                    Files.writeString(file, json.replaceAll("\"world\"\\s*:\\s*\"world\"", "\"world\":\"gone\""));
                }
            }
        }
        start();
        join("Lia");
        assertHas(clan("Lia", "home view"), "[Lia] Home home: gone (unloaded)");
        assertHas(clan("Lia", "home"), "[Lia] The world gone is not loaded.");
        assertHas(clan("Lia", "home tp home"), "[Lia] The world gone is not loaded.");
        assertHas(clan("Lia", "home list"), "[Lia] home - gone");
        Path file = dir.resolve("plugins/AquaClan/config.yml");
        String config = Files.readString(file);
        // A worlds list that only names elsewhere forbids setting homes in world. The original
        // config is then written back and reloaded so the restriction does not carry over.
        Files.writeString(file, config + "worlds:\n- elsewhere\n");
        run("/clan admin reload");
        assertHas(clan("Lia", "home set"), "[Lia] Clan homes cannot be set in this world.");
        Files.writeString(file, config);
        run("/clan admin reload");
    }

    @Test
    void regroupPointsBringMembersTogether() {
        clanOf("Rex", "Regroup", "Rue", "Roy");
        join("Ria");
        assertHas(clan("Rue", "regroup send"), "[Rue] Your clan role does not allow that.");
        assertHas(clan("Rue", "regroup join"), "[Rue] There is no regroup point.");
        assertHas(clan("Ria", "regroup accept"), "[Ria] You are not in a clan.");
        run("move Rex 30 65 -30");
        // The notice goes to every other member, but not to the sender, who only gets the
        // confirmation.
        String out = clan("Rex", "regroup send");
        assertHas(out, "[Rue] Rex set a regroup point.", "[Roy] Rex set a regroup point.", "[Rex] Regroup point set");
        assertLacks(out, "[Rex] Rex set");
        assertHas(clan("Roy", "regroup deny"), "[Roy] You denied the regroup.");
        // Denying does not stop Roy from joining later. After the teleport, the cooldown blocks
        // accept.
        assertHas(clan("Roy", "regroup join"), "[Roy] Teleporting in 30s.");
        assertHas(warmupEnds(), "Roy teleported to world 30.00 65.00 -30.00");
        assertHas(clan("Roy", "regroup accept"), "[Roy] Wait ");
    }
}
