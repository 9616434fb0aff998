/*
 * Tests the chat prompts. A menu button or a bare command asks a question, the player's next chat
 * line is taken as the answer instead of being broadcast, and the result reopens a menu. The
 * config sets a 5 second timeout and the cancel words cancel and stop. Sessions also end on a
 * cancel, a blank answer, a new prompt, a quit or the timeout.
 */
package com.ixlato.aquaclan;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/** The chat prompts behind [input] buttons and bare /clan create and invite, /clan input and /clan cancel. */
class ChatPromptTest extends ServerTest {

    @Override
    protected String config() {
        return "chat-input:\n  timeout-seconds: 5\n  cancel-words: [cancel, stop]\n";
    }

    @Test
    void createPromptMakesTheTypedClanAndReopensMain() {
        join("Kai", "Lou");
        clan("Kai", "open create");
        // The button closes the inventory before asking, and the boss bar counts down from the 5
        // second timeout.
        assertHas(run("click Kai 13"), "* Kai closed the inventory", "[Kai] » Write the name of your clan in the chat.",
                "[Kai] [bossbar] Write the clan name in chat (00:05)");
        String answered = run("chat Kai Kestrel");
        assertHas(answered, "[Kai] Clan Kestrel created.", "* Kai opened \"Clan menu\"");
        // The answer is consumed, so no public chat line appears.
        assertLacks(answered, "<Kai>");
        assertHas(run("view Kai"), "4: SHIELD x1 \"Kestrel\"");
        clan("Kai", "open create");
        String refused = run("click Kai 13");
        // A player already in a clan is refused before any prompt opens.
        assertHas(refused, "[Kai] You are already in a clan.");
        assertLacks(refused, "Write the name");
        assertHas(clan("Lou", "create"), "[Lou] » Write the name of your clan in the chat.");
        // "ab" is below the 3 character minimum, so no clan is created.
        assertHas(run("chat Lou ab"), "[Lou] The name must have at least 3 characters.");
        assertHas(clan("Lou", "info"), "[Lou] You are not in a clan.");
    }

    @Test
    void invitePromptNeedsAClanAndSendsTheInvite() {
        join("Mo", "Ned");
        String refused = clan("Mo", "invite");
        assertHas(refused, "[Mo] You are not in a clan.");
        assertLacks(refused, "Write the name");
        clan("Ned", "create Nook");
        clan("Ned", "open members");
        assertHas(run("click Ned 40"), "[Ned] » Write the name of the player to invite.");
        // Ned's clan chat is on, yet the prompt takes the line first, so the line never reaches
        // clan chat.
        clan("Ned", "chat");
        String answered = run("chat Ned Mo");
        assertHas(answered, "[Ned] Invite sent to Mo.", "[Mo] Ned invited you to Nook.", "* Ned opened \"Clan members");
        assertLacks(answered, "CLAN »");
    }

    @Test
    void searchPromptOpensTheClanOrReturns() {
        join("Oli", "Pam");
        clan("Oli", "create Opal");
        clan("Pam", "open clanlist");
        assertHas(run("click Pam 40"), "[Pam] » Write the name of the clan to search.");
        // The lowercase "opal" still finds Opal.
        assertHas(run("chat Pam opal"), "* Pam opened \"Clan Opal\"");
        clan("Pam", "open clanlist");
        run("click Pam 40");
        assertHas(run("chat Pam Nothere"), "[Pam] Clan Nothere was not found.", "* Pam opened \"Clan list");
    }

    @Test
    void sessionsEndByCancelBlankReplacementQuitAndTimeout() {
        join("Quin");
        clan("Quin", "create");
        assertHas(clan("Quin", "input cancel"), "[Quin] Input cancelled.");
        assertHas(clan("Quin", "input cancel"), "[Quin] You have no open prompt.");
        assertHas(clan("Quin", "input foo"), "[Quin] Usage: /clan input cancel");
        clan("Quin", "create");
        // Upper-case "STOP" matches the cancel word "stop".
        assertHas(run("chat Quin STOP"), "[Quin] Input cancelled.");
        clan("Quin", "create");
        // Two spaces count as an empty answer.
        assertHas(run("chat Quin  "), "[Quin] The answer was empty.");
        clan("Quin", "create");
        clan("Quin", "open clanlist");
        // Opening the search prompt replaces the create prompt, so "Quartz" is searched for rather
        // than founded.
        run("click Quin 40");
        assertHas(run("chat Quin Quartz"), "[Quin] Clan Quartz was not found.");
        assertHas(clan("Quin", "info"), "[Quin] You are not in a clan.");
        clan("Quin", "create");
        // Quitting ends the open prompt, so the next line is public chat.
        run("quit Quin", "join Quin");
        assertHas(run("chat Quin hello"), "<Quin> hello");
        clan("Quin", "create");
        // Waits up to 15 seconds for the 5 second timeout to fire; after it, chat is public again.
        assertTrue(server.awaitReceived("Quin", "Time is up.", Duration.ofSeconds(15)));
        assertHas(run("chat Quin Quarry"), "<Quin> Quarry");
    }

    @Test
    void cancelClearsReceivedInvites() {
        join("Rex", "Sol");
        clan("Sol", "create Slate");
        clan("Sol", "invite Rex");
        // With no prompt open, /clan cancel clears the invites Rex has received.
        assertHas(clan("Rex", "cancel"), "[Rex] Your invites were cleared.");
        assertHas(clan("Rex", "profile invites"), "[Rex] You have no invites.");
    }
}
