/*
 * Tests the commands that change how a clan or member appears: the clan chat toggle, the
 * description, a paid rename, member nicknames, friendly fire and the custom tag. The config
 * charges 100 from the clan bank for a rename. It also lists two tag formats: bold needs a
 * permission, and hex is given an empty permission. Output is read from console lines, and chat
 * output from the chat and papi console commands.
 */
package com.ixlato.aquaclan;

import org.junit.jupiter.api.Test;

/** Clan chat toggle, description, rename, nickname, friendly fire and the custom tag. */
class IdentityTest extends ServerTest {

    @Override
    protected String config() {
        // The hex format's empty permission lets Tia use &#FF0000 without any grant, while bold
        // stays blocked until aquaclan.tag.bold is set.
        return "clan:\n  tag:\n    custom:\n      formats:\n        bold: aquaclan.tag.bold\n        hex: ''\n"
                + "economy:\n  enabled: true\n  costs:\n    rename: 100\n";
    }

    @Test
    void chatToggleSendsChatToTheClanOnly() {
        clanOf("Ann", "Chatty", "Ben");
        join("Cal");
        assertHas(clan("Cal", "c"), "[Cal] You are not in a clan.");
        assertHas(clan("Ben", "c"), "[Ben] Clan chat enabled.");
        String out = run("chat Ben hi there");
        // With the toggle on, Ben's chat reaches clanmates in the CLAN » clan • name format, and
        // Cal, who is outside the clan, gets nothing.
        assertHas(out, "[Ann] CLAN » Chatty • Ben: hi there");
        assertLacks(out, "[Cal] ");
        assertHas(clan("Ben", "chat"), "[Ben] Clan chat disabled.");
        assertHas(run("chat Ben hello"), "[Cal] <Ben> hello");
        clan("Ben", "c");
        // The toggle does not survive a rejoin: after quitting and joining, Ben's chat is public
        // again. Leaving the clan also returns chat to public.
        run("quit Ben");
        join("Ben");
        assertHas(run("chat Ben back"), "[Ann] <Ben> back");
        clan("Ben", "c");
        clan("Ben", "leave");
        assertHas(run("chat Ben after"), "[Cal] <Ben> after");
    }

    @Test
    void descriptionDropsBracketsAndKeepsToSixtyFour() {
        clanOf("Dina", "Descr", "Dirk");
        assertHas(clan("Dina", "desc"), "Usage: /clan description <text>");
        assertHas(clan("Dirk", "desc hi"), "[Dirk] Your clan role does not allow that.");
        // Angle brackets are removed before the length check. 62 x's, a space and yy make 65
        // characters, over 64. 60 x's, a space and yyy make exactly 64.
        assertHas(clan("Dina", "desc " + "x".repeat(62) + " <<yy>>"), "at most 64 characters");
        assertHas(clan("Dina", "desc " + "x".repeat(60) + " <<yyy>>"), "[Dina] Description updated.");
        assertHas(clan("Dina", "desc We <b>mine</b>"), "[Dina] Description updated.");
        // Stripping removes only the brackets, so <b>mine</b> is stored as bmine/b.
        assertHas(clan("Dina", "info"), "Description: We bmine/b");
    }

    @Test
    void renameIsChargedAndRekeysAlliesAndInvites() {
        clanOf("Finn", "Stone", "Fay");
        clanOf("Fred", "Iron");
        clan("Finn", "ally add Iron");
        clan("Fred", "ally accept Stone");
        join("Flo");
        clan("Finn", "invite Flo");
        assertHas(clan("Fay", "rename Rock"), "[Fay] Only the clan leader can do that.");
        assertHas(clan("Finn", "rename R"), "at least 3 characters");
        assertHas(clan("Finn", "rename Iron"), "A clan named Iron already exists.");
        // The rename fee comes from the clan bank, not the wallet. Depositing 150 leaves 150 - 100
        // = 50 after the rename.
        assertHas(clan("Finn", "rename Rock"), "The clan bank does not have enough money.");
        run("money Finn 150");
        clan("Finn", "bank deposit 150");
        assertHas(clan("Finn", "rename Rock"), "[Finn] Clan Stone is now named Rock.");
        assertHas(clan("Finn", "bank balance"), "50.00");
        // Flo's invite was made under Stone but is accepted as Rock. After a restart, Fred's
        // alliance still lists Rock, so the new name is also stored.
        assertHas(clan("Flo", "accept Rock"), "[Flo] You joined Rock.");
        restart();
        join("Fred");
        assertHas(clan("Fred", "ally list"), "[Fred] Rock");
    }

    @Test
    void nicknameIsLeaderOnlyAndShownByPlaceholder() {
        clanOf("Nia", "Nicks", "Ned");
        assertHas(clan("Ned", "nick Foo"), "[Ned] Only the clan leader can do that.");
        // 17 characters exceeds the 16 allowed. The angle brackets in Stone <Guard> are dropped.
        assertHas(clan("Nia", "nick " + "a".repeat(17)), "at most 16 characters");
        assertHas(clan("Nia", "nick Stone <Guard>"), "[Nia] Your nickname is now Stone Guard.");
        assertHas(run("papi Nia [%aquaclan_nickname%]"), "[Stone Guard]");
        assertHas(clan("Nia", "nick"), "[Nia] Your nickname was cleared.");
        // With no nickname set, the placeholder falls back to the clan name.
        assertHas(run("papi Nia [%aquaclan_nickname%]"), "[Nicks]");
    }

    @Test
    void friendlyFireToggleLetsMembersHurtEachOther() {
        clanOf("Fia", "Fire", "Flin");
        // Hits between clanmates are cancelled unless the leader enables friendly fire.
        assertHas(run("hit Flin Fia"), "hit Fia: cancelled");
        assertHas(clan("Flin", "ff"), "[Flin] Your clan role does not allow that.");
        assertHas(clan("Fia", "ff"), "[Fia] Friendly fire enabled.");
        assertHas(run("hit Flin Fia"), "hit Fia: not cancelled");
        assertHas(clan("Fia", "ff"), "[Fia] Friendly fire disabled.");
        assertHas(run("hit Flin Fia"), "hit Fia: cancelled");
    }

    @Test
    void customTagChecksPermissionsFormatsAndLength() {
        clanOf("Tia", "Tags", "Tom");
        assertHas(clan("Tom", "custom tag ABC"), "[Tom] Only the clan leader can do that.");
        run("perm Tia aquaclan.clan.tag.custom false");
        assertHas(clan("Tia", "custom tag ABC"), "[Tia] You do not have permission to do that.");
        run("perm Tia aquaclan.clan.tag.custom unset");
        // The checks run in this order: click and hover tags, then format permissions, then
        // length.
        assertHas(clan("Tia", "custom tag <hover:show_text:x>ABC"), "Clickable or hover text is not allowed");
        assertHas(clan("Tia", "custom tag &c&lABC"), "[Tia] You cannot use the bold format.");
        // Only AB is visible after the color code, which is under the 3-character minimum. The
        // next line fails on 17 visible letters.
        assertHas(clan("Tia", "custom tag &#FF0000AB"), "The tag must have at least 3 characters.");
        assertHas(clan("Tia", "custom tag &aABCDEFGHIJKLMNOPQ"), "The tag must have at most 16 characters.");
        // ABC alone would pass, but the 130 color codes in front of it still make this input fail
        // the 16-character limit.
        assertHas(clan("Tia", "custom tag " + "&a".repeat(130) + "ABC"), "The tag must have at most 16");
        assertHas(clan("Tia", "custom tag &#FF0000TGS"), "[Tia] Clan tag set to TGS.");
        clan("Tom", "c");
        // A set custom tag takes the clan name's place in clan chat. Clearing it brings back Tags.
        assertHas(run("chat Tom yo"), "[Tia] CLAN » TGS • Tom: yo");
        run("perm Tia aquaclan.tag.bold true");
        assertHas(clan("Tia", "custom tag <bold>TGZ"), "[Tia] Clan tag set to TGZ.");
        assertHas(run("papi Tom %aquaclan_tag%"), "TGZ");
        assertHas(clan("Tia", "custom tag"), "[Tia] Custom clan tag cleared.");
        assertHas(run("chat Tom yo"), "[Tia] CLAN » Tags • Tom: yo");
    }
}
