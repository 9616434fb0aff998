/*
 * Checks that AquaClan's events reach ExampleAddon's listener, which prints each event's name, its
 * clan and its fields, and that cancelling an event stops the command's action. vetoed wraps one
 * clan command between two /addon veto calls, which turn cancelling of the named event on and then
 * off again. Later commands in the same test therefore run unhindered. Only the clan command's own
 * output is returned.
 */
package com.ixlato.aquaclan.addon;

import com.ixlato.aquaclan.ServerTest;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The API events reach ExampleAddon's listener, and a cancelled one stops its action. */
class ApiEventTest extends ServerTest {

    @Override
    protected List<Path> extraPlugins() {
        return AddonTest.addon(dir);
    }

    private String vetoed(String event, String player, String args) {
        // If the command between the two toggles threw, cancelling would stay on for every later
        // test sharing this class's server.
        run("/addon veto " + event);
        String out = clan(player, args);
        run("/addon veto " + event);
        return out;
    }

    @Test
    void disbandAndRenameCanBeStopped() {
        join("Ann");
        clan("Ann", "create Oak");
        // The listener prints the event it cancels, so the line appears even though the clan keeps
        // the name Oak, as the disband line later shows.
        assertHas(vetoed("ClanRenameEvent", "Ann", "rename Ash"), "ClanRenameEvent Oak {NewName=Ash, OldName=Oak}");
        // A plain disband only asks for confirmation; the vetoed confirm leaves Ann leading the
        // clan, and a second confirm without the veto disbands it.
        clan("Ann", "disband");
        assertLacks(vetoed("ClanDisbandEvent", "Ann", "disband confirm"), "You disbanded");
        assertHas(clan("Ann", "info"), "Leader: Ann");
        assertHas(clan("Ann", "disband confirm"), "ClanDisbandEvent Oak {Actor=Ann}", "You disbanded Oak.");
    }

    @Test
    void membershipChangesAreSeenAndAKickStopped() {
        join("Ben", "Cid");
        run("/addon createClan Elm Ben", "/addon addMember Elm Cid");
        assertLacks(vetoed("ClanKickEvent", "Ben", "kick Cid"), "You kicked");
        assertHas(clan("Ben", "promote Cid"),
                "ClanRoleChangeEvent Elm {NewRole=MODERATOR, OldRole=MEMBER, Target=Cid}");
        assertHas(clan("Cid", "leave"), "ClanLeaveEvent Elm {Player=Cid}", "You left Elm.");
    }

    @Test
    void contentChangesCanBeStopped() {
        join("Dan");
        run("/addon createClan Fir Dan");
        // Each of these changes is cancelled; the placeholder, home and mail checks below show
        // none took effect, and the last line then makes a home with no veto.
        vetoed("ClanTagChangeEvent", "Dan", "custom tag &cFIR");
        vetoed("ClanHomeCreateEvent", "Dan", "home create base");
        vetoed("ClanSettingChangeEvent", "Dan", "settings toggle ally_chat");
        vetoed("ClanMailSendEvent", "Dan", "mail send hello all");
        run("hold Dan WHITE_BANNER STRIPE_TOP:RED");
        assertLacks(vetoed("ClanBannerChangeEvent", "Dan", "banner upload"), "banner saved");
        // Fir is the tag while no custom tag is set, ally_chat is still OFF and no banner was
        // saved.
        assertHas(run("papi Dan %aquaclan_tag%|%aquaclan_setting_ally_chat%|%aquaclan_has_banner%"), "Fir|OFF|false");
        assertHas(clan("Dan", "home list"), "Your clan has no homes.");
        assertHas(clan("Dan", "mail read"), "Your clan has no mail.");
        assertHas(clan("Dan", "home create base"), "ClanHomeCreateEvent Fir {Home=", "HomeName=base}");
    }

    @Test
    void bankPointsAndLevelEvents() {
        join("Eve", "Fay");
        run("/addon createClan Gum Eve", "/addon createClan Hop Fay", "money Eve 500");
        assertHas(clan("Eve", "bank deposit 100"),
                "ClanBankTransactionEvent Gum {Amount=100.0, Player=Eve, Type=DEPOSIT}");
        // The cancelled withdrawal of 60 leaves the 100 deposited above.
        assertLacks(vetoed("ClanBankTransactionEvent", "Eve", "bank withdraw 60"), "Withdrew");
        assertHas(clan("Eve", "bank"), "Clan bank: 100.00");
        // 45 points plus 10 for Eve's kill of Fay make 55, which crosses the level 2 threshold of
        // 50, so both events come out of the same run.
        assertHas(run("/addon addPoints Gum 45", "kill Eve Fay"),
                "ClanPointsChangeEvent Gum {Difference=10, NewPoints=55, OldPoints=45}",
                "ClanLevelUpEvent Gum {NewLevel=2, OldLevel=1}");
    }

    @Test
    void relationChangesAreSeenOncePerSide() {
        join("Gus", "Hal");
        run("/addon createClan Ivy Gus", "/addon createClan Jet Hal");
        clan("Gus", "ally add Jet");
        String out = clan("Hal", "ally accept Ivy");
        assertHas(out, "ClanRelationEvent Jet {Action=ADD, Other=Ivy, Type=ALLY}");
        // Removing the first occurrence and finding no other shows that the accept printed the
        // relation event exactly once, for Jet.
        assertLacks(out.replaceFirst("ClanRelationEvent", ""), "ClanRelationEvent");
    }
}
