/*
 * Checks ally and rival requests: sending, accepting, denying, removing and listing, including who
 * receives each notice. The config limits every clan to one ally, and the second test shows that a
 * higher clan level raises that limit on the side that had reached it.
 */
package com.ixlato.aquaclan;

import org.junit.jupiter.api.Test;

/** Ally and rival requests, acceptance, denial, removal and lists, with the ally cap. */
class RelationTest extends ServerTest {

    @Override
    protected String config() {
        // Each clan may have at most one ally at base level.
        return "clan:\n  max-allies: 1\n";
    }

    @Test
    void alliesAreRequestedAcceptedListedAndRemoved() {
        clanOf("Alma", "Stone", "Bert");
        clanOf("Dora", "Iron");
        join("Carl");
        assertHas(clan("Alma", "ally add"), "Usage: /clan ally add <tag>");
        assertHas(clan("Carl", "ally add Iron"), "[Carl] You are not in a clan.");
        assertHas(clan("Bert", "ally add Iron"), "[Bert] Your clan role does not allow that.");
        assertHas(clan("Alma", "ally add Nope"), "[Alma] Clan Nope was not found.");
        // Clan tags match in any case, so stone is the sender's own clan.
        assertHas(clan("Alma", "ally add stone"), "[Alma] Your clan cannot be its own ally.");
        assertHas(clan("Dora", "ally accept Stone"), "[Dora] There is no ally request from Stone.");
        String out = clan("Alma", "ally add Iron");
        assertHas(out, "[Alma] ally request sent to Iron.", "[Dora] Stone wants to be your ally.");
        // The request reaches the target clan but not the other members of the sending clan.
        assertLacks(out, "[Bert] ");
        out = clan("Dora", "ally accept Stone");
        // Acceptance is announced to the members of both clans.
        assertHas(out, "[Dora] Stone is now your ally.", "[Alma] Iron is now your ally.",
                "[Bert] Iron is now your ally.");
        assertHas(clan("Alma", "ally add Iron"), "[Alma] You already have Iron as ally.");
        // The request was used up by the first accept.
        assertHas(clan("Dora", "ally accept Stone"), "[Dora] There is no ally request from Stone.");
        assertHas(clan("Carl", "ally list"), "[Carl] You are not in a clan.");
        assertHas(clan("Carl", "ally list Nope"), "[Carl] Clan Nope was not found.");
        // A clanless player can still list another clan's allies by tag.
        assertHas(clan("Carl", "ally list Stone"), "[Carl] ally list of Stone (1):", "[Carl] Iron");
        assertHas(clan("Dora", "ally list"), "[Dora] ally list of Iron (1):", "[Dora] Stone");
        assertHas(clan("Bert", "ally remove Iron"), "[Bert] Your clan role does not allow that.");
        assertHas(clan("Alma", "ally remove Iron"), "[Alma] Iron is no longer your ally.");
        assertHas(clan("Alma", "ally remove Iron"), "[Alma] Iron is not your ally.");
        // Removal by one side ends the alliance for both, so Iron's list is empty too.
        assertHas(clan("Dora", "ally list"), "[Dora] Iron has no ally yet.");
    }

    @Test
    void allyCapHoldsOnBothSidesUntilTheLevelRaisesIt() {
        clanOf("Gus", "Gold");
        clanOf("Sid", "Silver");
        clanOf("Cole", "Copper");
        clan("Gus", "ally add Silver");
        clan("Sid", "ally accept Gold");
        clan("Cole", "ally add Silver");
        // Silver already has Gold as an ally, so it cannot accept Copper.
        assertHas(clan("Sid", "ally accept Copper"), "[Sid] Silver has reached its ally limit of 1.");
        clan("Sid", "ally add Copper");
        // The limit applies to the clan receiving the request too: Copper's accept fails because
        // Silver is full.
        assertHas(clan("Cole", "ally accept Silver"), "[Cole] Silver has reached its ally limit of 1.");
        // Raising Silver's points lifts its level and its ally limit, so the same accept then
        // succeeds.
        run("/clan admin setpoints Silver 700");
        assertHas(clan("Cole", "ally accept Silver"), "[Cole] Silver is now your ally.");
        assertHas(clan("Sid", "ally list"), "(2):", "[Sid] Gold", "[Sid] Copper");
        clan("Sid", "rival add Gold");
        // Rivals do not count towards the ally limit.
        assertHas(clan("Gus", "rival accept Silver"), "[Gus] Silver is now your rival.");
    }

    @Test
    void rivalRequestsCanBeDeniedOrAccepted() {
        clanOf("Rita", "Red");
        clanOf("Bob", "Blue");
        assertHas(clan("Rita", "rival deny Blue"), "[Rita] There is no rival request from Blue.");
        assertHas(clan("Bob", "rival add Red"), "[Bob] rival request sent to Red.",
                "[Rita] Blue wants to be your rival.");
        // An ally accept does not match a rival request.
        assertHas(clan("Rita", "ally accept Blue"), "[Rita] There is no ally request from Blue.");
        assertHas(clan("Rita", "rival deny Blue"), "[Rita] You denied the rival request of Blue.");
        assertHas(clan("Rita", "rival accept Blue"), "[Rita] There is no rival request from Blue.");
        clan("Bob", "rival add Red");
        // Once one request is denied, a fresh request can be accepted, and both clans are told.
        assertHas(clan("Rita", "rival accept Blue"), "[Rita] Blue is now your rival.", "[Bob] Red is now your rival.");
        assertHas(clan("Rita", "rival list"), "[Rita] rival list of Red (1):", "[Rita] Blue");
        assertHas(clan("Rita", "ally list"), "[Rita] Red has no ally yet.");
        assertHas(clan("Bob", "rival remove Red"), "[Bob] Red is no longer your rival.");
        assertHas(clan("Rita", "rival list"), "[Rita] Red has no rival yet.");
    }
}
