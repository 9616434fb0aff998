/*
 * Checks the read-only views of clans: the clan list, info or stats for the player's own clan or a
 * named one, member lists, and member search. The methods run in a fixed order because they share
 * server state. The first one expects no clans at all, and each later test adds its own clans.
 */
package com.ixlato.aquaclan;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Clan info, the clan list, member lists and member search. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DiscoveryTest extends ServerTest {

    /**
     * Must run first: "There are no clans yet." only holds before any other test has created a
     * clan.
     */
    @Test
    @Order(1)
    void listShowsEveryClanOrSaysThereAreNone() {
        join("Lia");
        assertHas(clan("Lia", "list"), "[Lia] There are no clans yet.");
        clanOf("Lou", "Lakes", "Lex");
        clanOf("Liv", "Lions");
        String out = clan("Lia", "list");
        // The count is not pluralized, so "1 members" is the expected text.
        assertHas(out, "[Lia] Clans (2):", "[Lia] Lakes - 2 members, 0 kills", "[Lia] Lions - 1 members, 0 kills");
    }

    @Test
    @Order(2)
    void infoShowsOwnOrNamedClan() {
        clanOf("Ida", "Isles", "Ivo", "Ira");
        join("Ines");
        clan("Ida", "promote Ivo");
        run("quit Ira");
        assertHas(clan("Ines", "info"), "[Ines] You are not in a clan.");
        assertHas(clan("Ines", "info Nowhere"), "[Ines] Clan Nowhere was not found.");
        // The created date is expected in dd/MM/yyyy form for today's date.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The lower-case name and the stats alias still find Isles. Ira quit, so only 2 of the 3
        // members count as online. At 0 points the next level is 50 away.
        assertHas(clan("Ines", "stats isles"), "[Ines] Isles", "Description: A brand new clan.", "Leader: Ida",
                "Members: 3/4 (2 online)", "Level: 1 Points: 0 Next level in: 50", "Created: " + date,
                "Member list: Ida, Ivo, Ira");
        run("/clan admin setpoints Isles 120");
        // At 120 points the clan is level 3, and the next level is reached at 150 (120 + 30).
        assertHas(clan("Ivo", "show"), "[Ivo] Isles", "Level: 3 Points: 120 Next level in: 30");
    }

    @Test
    @Order(3)
    void memberListAndSearchShowRolesAndStatus() {
        clanOf("Mae", "Moors", "Mo", "Mira");
        clanOf("Max", "Mines");
        run("quit Mira");
        assertHas(clan("Max", "member list Nope"), "[Max] Clan Nope was not found.");
        assertHas(clan("Max", "member list moors"), "[Max] Members of Moors (3):", "[Max] Mae - Leader - online",
                "[Max] Mo - Member - online", "[Max] Mira - Member - offline");
        assertHas(clan("Max", "member list"), "[Max] Members of Mines (1):", "[Max] Max - Leader - online");
        join("Mona");
        assertHas(clan("Mona", "member list"), "[Mona] You are not in a clan.");
        assertHas(clan("Mona", "member search mo"), "[Mona] You are not in a clan.");
        // Search ignores case and matches MO against Mo. Mira is not included even though she is a
        // member.
        String found = clan("Mae", "member search MO");
        assertHas(found, "[Mae] Mo - Member");
        assertLacks(found, "Mira - ");
        // A search with no term lists every member, including offline Mira.
        assertHas(clan("Mae", "member search"), "[Mae] Mae - Leader", "[Mae] Mira - Member");
        assertHas(clan("Mae", "member search Zed"), "[Mae] No member matches Zed.");
    }
}
