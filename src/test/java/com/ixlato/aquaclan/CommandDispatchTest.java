/*
 * Drives the /clan command end to end against a server whose config turns on the economy, bans the
 * name admin and adds a disband cooldown. Each test joins players, funds them with the money
 * console command, runs clan subcommands as those players and checks the returned output lines.
 * Together the tests pin down the order of dispatch checks (player only, then permission, then
 * subcommand usage), tab completion, name validation and charging on create, and the notices and
 * cleanup when a clan is disbanded.
 */
package com.ixlato.aquaclan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** /clan dispatch, help, tab completion, clan creation with its cost and disbanding. */
class CommandDispatchTest extends ServerTest {

    @Override
    protected String config() {
        // Every value here is checked by a test. A create cost of 100 gives "You need 100.00", an
        // invite cost of 30 gives "You paid 30.00", the blacklisted admin rejects "Admin", and the
        // 60-second disband cooldown makes re-creating a clan answer "Wait ...s".
        return "economy:\n  enabled: true\n  create-cost: 100\n  costs:\n    invite: 30\n"
                + "clan:\n  max-allies: 2\n  name:\n    blacklist: [admin]\n  disband:\n    cooldown-seconds: 60\n";
    }

    /**
     * Gives the player exactly the 100 the create costs, so the wallet is empty afterwards. That
     * is why the tests add 30 before each paid invite.
     */
    private String create(String player, String clan) {
        join(player);
        run("money " + player + " 100");
        return clan(player, "create " + clan);
    }

    @Test
    void bareClanOpensTheMainMenuAndUnknownWordsShowHelp() {
        join("Hana");
        // An empty argument opens the menu for a player, but the console gets the help list. An
        // unknown word such as foo also falls back to help.
        assertHas(clan("Hana", ""), "* Hana opened \"Clan menu\"");
        assertHas(run("/clan"), "[CONSOLE] AquaClan - commands", "[CONSOLE] /clan short - quick menu");
        assertHas(clan("Hana", "foo"), "[Hana] /clan create <name> - create a clan");
        assertHas(run("/clan help"), "[CONSOLE] /clan leave - leave your clan");
    }

    @Test
    void dispatchChecksPlayerOnlyThenPermissionThenGroupAction() {
        join("Pia");
        // The console is turned away as not a player before any permission or subcommand check,
        // even for the member group.
        assertHas(run("/clan create Nope"), "[CONSOLE] Only players can use this command.");
        assertHas(run("/clan member list"), "[CONSOLE] Only players can use this command.");
        run("perm Pia aquaclan.info false");
        assertHas(clan("Pia", "info"), "[Pia] You do not have permission to do that.");
        assertHas(clan("Pia", "member list"), "[Pia] You do not have permission to do that.");
        run("perm Pia aquaclan.info true");
        // With permission granted, a group word without an action, or with an unknown action, gets
        // the group's usage line rather than help.
        assertHas(clan("Pia", "member"), "[Pia] Usage: /clan member <action>");
        assertHas(clan("Pia", "member foo"), "[Pia] Usage: /clan member <action>");
    }

    @Test
    void tabCompletesPermittedWordsAndEachCommandsArguments() {
        create("Tia", "Tabs");
        create("Tom", "Tools");
        join("Tex", "Tud");
        run("money Tia 30");
        run("money Tom 30");
        clan("Tia", "invite Tex");
        clan("Tom", "invite Tex");
        clan("Tia", "ban Tud");
        // Matching ignores case, so PRO offers promote and profile. Admin words are only offered
        // to operators, so adm gives nothing until Tex is opped.
        assertEquals(List.of("promote", "profile"), server.complete("Tex", "clan PRO"));
        assertEquals(List.of(), server.complete("Tex", "clan adm"));
        run("perm Tex aquaclan.accept false");
        assertEquals(List.of(), server.complete("Tex", "clan accept "));
        run("perm Tex aquaclan.accept true");
        // Accept offers the clans that invited Tex, with Tools (invited second) listed before
        // Tabs. Deny adds "all" at the front.
        assertEquals(List.of("Tools", "Tabs"), server.complete("Tex", "clan accept "));
        assertEquals(List.of("all", "Tools", "Tabs"), server.complete("Tex", "clan deny "));
        // Each argument completes from its own source. Revoke offers Tia's pending invitees, unban
        // offers her banned players, and promote offers her clan's members, which here is only
        // Tia.
        assertEquals(List.of("Tex"), server.complete("Tia", "clan revoke "));
        assertEquals(List.of("Tud"), server.complete("Tia", "clan unban "));
        assertEquals(List.of("Tia"), server.complete("Tia", "clan promote "));
        // The prefix t matches case-insensitively. Only Tex and Tud are expected, although Tia and
        // Tom also begin with T.
        assertEquals(List.of("Tex", "Tud"), server.complete("Tia", "clan member invite t"));
        assertEquals(List.of("invite", "kick", "list", "search"), server.complete("Tia", "clan member "));
        run("op Tex");
        assertEquals(List.of("migrate"), server.complete("Tex", "clan admin mi"));
        assertEquals(List.of(), server.complete("Tex", "clan zzz "));
    }

    @Test
    void createValidatesTheNameAndChargesTheWallet() {
        join("Cora");
        assertHas(clan("Cora", "create Stone"), "[Cora] You need 100.00 to create a clan.");
        run("money Cora 150");
        // Names must be 3 to 10 characters, so ab (2) and Abcdefghijk (11) fail. The blacklist
        // entry admin also rejects Admin.
        assertHas(clan("Cora", "create ab"), "at least 3 characters");
        assertHas(clan("Cora", "create Abcdefghijk"), "at most 10 characters");
        assertHas(clan("Cora", "create Bad!"), "The name Bad! may only use letters and numbers.");
        assertHas(clan("Cora", "create Admin"), "The name Admin is not allowed.");
        assertHas(clan("Cora", "create Stone"), "[Cora] Clan Stone created.", "[Cora] You paid 100.00 to create");
        // 150 funded minus the 100 create cost leaves 50.
        assertHas(run("money Cora"), "Cora has $50.00");
        assertHas(clan("Cora", "create Other"), "[Cora] You are already in a clan.");
        join("Cole");
        run("money Cole 100");
        // The clash with Stone shows that clan names are compared without case.
        assertHas(clan("Cole", "create STONE"), "A clan named STONE already exists.");
        assertHas(clan("Cole", "info Stone"), "Leader: Cora", "Description: A brand new clan.", "Members: 1/4");
        assertHas(clan("Cora", "invite Cole"), "[Cora] Invite sent to Cole.", "[Cora] You paid 30.00 for the invite.");
        // After the first invite the wallet holds 50 - 30 = 20, which is less than the 30 the next
        // invite needs.
        assertHas(clan("Cora", "invite Cole"), "[Cora] You need 30.00 to send an invite.");
    }

    @Test
    void disbandNeedsTheLeaderAndConfirmThenRemovesTheClan() {
        // Doom gets one member (Dot), one pending invite (Dirk) and one ally (Dusk), so the test
        // can check what disbanding clears for each.
        create("Dana", "Doom");
        create("Dex", "Dusk");
        join("Dot", "Dirk");
        run("money Dana 30");
        clan("Dana", "invite Dot");
        clan("Dot", "accept");
        run("money Dana 30");
        clan("Dana", "invite Dirk");
        clan("Dana", "ally add Dusk");
        assertHas(clan("Dex", "ally accept Doom"), "[Dex] Doom is now your ally.");
        assertHas(clan("Dirk", "disband"), "[Dirk] You are not in a clan.");
        assertHas(clan("Dot", "disband confirm"), "[Dot] Only the clan leader can do that.");
        assertHas(clan("Dana", "disband"), "[Dana] Type /clan disband confirm to disband your clan.");
        assertHas(clan("Dana", "info"), "Leader: Dana");
        // Confirm is matched without case. Members are told about the disband, but the ally's
        // leader Dex is not.
        String out = clan("Dana", "disband CONFIRM");
        assertHas(out, "[Dana] You disbanded Doom.", "[Dot] Your clan Doom was disbanded.");
        assertLacks(out, "[Dex] ");
        assertHas(clan("Dot", "info Doom"), "[Dot] Clan Doom was not found.");
        assertHas(clan("Dot", "info"), "[Dot] You are not in a clan.");
        // Disbanding also drops Dirk's pending invite and Dusk's alliance. The disband cooldown
        // then blocks Dana from creating a new clan.
        assertHas(clan("Dirk", "accept"), "[Dirk] You have no pending invites.");
        run("money Dana 100");
        assertHas(clan("Dana", "create Doom"), "[Dana] Wait ", "s before creating a clan.");
        assertHas(clan("Dex", "info"), "[Dex] Allies: 0 Rivals: 0");
    }
}
