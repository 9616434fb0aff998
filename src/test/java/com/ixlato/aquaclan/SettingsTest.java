/*
 * Checks the clan settings commands end to end: a leader views, sets and toggles the four
 * settings, a member is refused, and the values must survive a restart. The second test shows
 * ally_chat deciding whether clan-mode chat reaches an allied clan's members.
 */
package com.ixlato.aquaclan;

import org.junit.jupiter.api.Test;

/** Viewing, setting and toggling clan settings, and what open, join_notify and ally_chat change. */
class SettingsTest extends ServerTest {

    @Test
    void settingsAreViewedSetAndToggledAndKept() {
        clanOf("Sam", "Setup", "Sue");
        join("Sly");
        assertHas(clan("Sly", "settings view"), "[Sly] You are not in a clan.");
        assertHas(clan("Sue", "settings view"), "[Sue] Settings of Setup:", "[Sue] open - disabled",
                "[Sue] ally_chat - disabled", "[Sue] public_home - disabled", "[Sue] join_notify - enabled");
        assertHas(clan("Sam", "settings set open"), "Usage: /clan settings set <key> <true|false>");
        assertHas(clan("Sam", "settings toggle"), "Usage: /clan settings toggle <key>");
        assertHas(clan("Sue", "settings set open on"), "[Sue] Your clan role does not allow that.");
        assertHas(clan("Sue", "settings toggle open"), "[Sue] Your clan role does not allow that.");
        // Setting keys are lower-cased before lookup, as the echoed "colour" and the accepted
        // "Ally_Chat" show.
        assertHas(clan("Sam", "settings set Colour on"), "[Sam] Unknown setting colour.");
        assertHas(clan("Sam", "settings toggle verified"), "[Sam] Unknown setting verified.");
        assertHas(clan("Sam", "settings set Ally_Chat ON"), "[Sam] ally_chat is now enabled.");
        // "yes" is not read as true, so public_home stays disabled, while "ON" above enabled
        // ally_chat.
        assertHas(clan("Sam", "settings set public_home yes"), "[Sam] public_home is now disabled.");
        assertHas(clan("Sam", "settings toggle join_notify"), "[Sam] join_notify is now disabled.");
        assertHas(clan("Sam", "settings toggle open"), "[Sam] open is now enabled.");
        restart();
        join("Sam");
        assertHas(clan("Sam", "settings view"), "[Sam] open - enabled", "[Sam] ally_chat - enabled",
                "[Sam] public_home - disabled", "[Sam] join_notify - disabled");
        join("Sly");
        // With open enabled, Sly joins by accepting without any invite, and because join_notify is
        // disabled the clan gets no "joined the clan" notice.
        String out = clan("Sly", "accept Setup");
        assertHas(out, "[Sly] You joined Setup.");
        assertLacks(out, "joined the clan");
    }

    @Test
    void allyChatSettingSharesClanChatWithAllies() {
        clanOf("Ada", "Talk");
        clanOf("Eli", "Listen");
        clan("Ada", "ally add Listen");
        clan("Eli", "ally accept Talk");
        // "c" switches Ada's chat into clan mode, so her plain chat lines below go to the clan
        // channel.
        clan("Ada", "c");
        assertLacks(run("chat Ada one"), "[Eli] ");
        clan("Ada", "settings toggle ally_chat");
        assertHas(run("chat Ada two"), "[Eli] CLAN » Talk • Ada: two");
        clan("Ada", "settings set ally_chat off");
        assertLacks(run("chat Ada three"), "[Eli] ");
    }
}
