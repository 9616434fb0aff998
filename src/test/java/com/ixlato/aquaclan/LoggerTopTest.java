/*
 * Checks the clan activity log, the leaderboard menus and the rank placeholders. The log is shown
 * newest first and keeps only a limited number of entries. Kills, made with the kill console
 * command, award clan points, and these drive the leaderboard sorted by points or by kills. The
 * papi placeholders report each player's clan rank, and 0 for a player without a clan.
 */
package com.ixlato.aquaclan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Clan activity log, the leaderboard, ranking menus and rank placeholders. */
class LoggerTopTest extends ServerTest {

    @Test
    void loggerViewAndClear() {
        join("Ann", "Bob", "Cat");
        clan("Ann", "create Diary");
        clan("Ann", "invite Bob");
        clan("Bob", "accept");
        assertHas(clan("Cat", "log"), "[Cat] You are not in a clan.");
        String log = clan("Bob", "logger");
        assertHas(log, "[Bob] Clan log:", "] Bob joined the clan", "] Ann created the clan");
        // Bob joined comes before Ann created, so the newest entry is listed first.
        assertHas(log.substring(log.indexOf("Bob joined")), "Ann created");
        // Eight rounds of invite, accept and leave add many entries. Ann created then drops out of
        // the log, so the log keeps only the newest entries.
        for (int i = 0; i < 8; i++) {
            clan("Ann", "invite Cat");
            clan("Cat", "accept");
            clan("Cat", "leave");
        }
        log = clan("Ann", "log");
        assertHas(log, "Cat left the clan");
        assertLacks(log, "Ann created the clan");
        assertHas(clan("Bob", "log clear"), "[Bob] Your clan role does not allow that.");
        assertHas(clan("Ann", "log clear"), "[Ann] Clan log cleared.");
        assertHas(clan("Bob", "log"), "[Bob] The clan log is empty.");
    }

    @Test
    void leaderboardAndRanks() throws IOException {
        join("Dee", "Eli", "Fay", "Gus", "Hal");
        clan("Dee", "create Peak");
        clan("Fay", "create Hill");
        clan("Gus", "create Vale");
        clan("Dee", "invite Eli");
        clan("Eli", "accept");
        // Eli and Dee kill for Peak (2 kills, 20 points) and Fay kills for Hill (1 kill, 10
        // points). Vale has no kills.
        run("kill Eli Fay", "kill Dee Gus", "kill Fay Gus");
        assertHas(run("Hal /clan top", "view Hal"), "sees \"Leaderboard (1/1)\"", "10: SHIELD x1 \"#1 Peak\" [\"Points: 20\"",
                "11: SHIELD x1 \"#2 Hill\" [\"Points: 10\"", "12: SHIELD x1 \"#3 Vale\"");
        assertHas(run("Hal /clan open kills", "view Hal"), "10: SHIELD x1 \"#1 Peak\" [\"Kills: 2\"",
                "11: SHIELD x1 \"#2 Hill\" [\"Kills: 1\"");
        // Ranks count from 1. Gus's Vale is third by kills, and Hal, who has no clan, gets 0.
        assertEquals("1", run("papi Eli %aquaclan_rank_points%").strip());
        assertEquals("3", run("papi Gus %aquaclan_rank_kills%").strip());
        assertEquals("0", run("papi Hal %aquaclan_rank_level%").strip());
        // Once the leaderboard menu file is removed and the plugin reloaded, top answers with a
        // message instead of opening a menu.
        Files.delete(dir.resolve("plugins/AquaClan/menus/leaderboard.yml"));
        run("/clan admin reload");
        assertHas(clan("Hal", "top"), "[Hal] The top menu is not available.");
    }
}
