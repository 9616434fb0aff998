/*
 * Drives the clan's role-permission and player-profile commands through console lines and checks
 * the printed replies. Each test builds its own players and clans on the server that ServerTest
 * starts once for the class. Role and profile changes are made before a restart and read back
 * after it, so the checks after restart() pass only if those changes were stored.
 */
package com.ixlato.aquaclan;

import org.junit.jupiter.api.Test;

/** Per-clan role permissions and player profiles, kept over a restart. */
class RoleProfileTest extends ServerTest {

    @Test
    void roleViewSetSync() {
        join("Ann", "Bob", "Mia", "Cat");
        clan("Ann", "create Ranks");
        // Bob and Mia both join as members, and promoting Mia below makes her the moderator, so
        // Bob is the member-role player in the checks that follow.
        for (String name : new String[] {"Bob", "Mia"}) {
            clan("Ann", "invite " + name);
            clan(name, "accept");
        }
        clan("Ann", "promote Mia");
        assertHas(clan("Cat", "role view"), "[Cat] You are not in a clan.");
        assertHas(clan("Bob", "role view"), "[Bob] Role permissions of Ranks:",
                "[Bob] Moderator: invite, kick, manage_homes, send_mail, ban, description, regroup, banner",
                "[Bob] Member: none");
        // Mia is a moderator and is still refused, so changing role permissions is not in the
        // default moderator set listed above.
        assertHas(clan("Mia", "role set member send_mail true"), "[Mia] Your clan role does not allow that.");
        assertHas(clan("Ann", "role set member"), "[Ann] Usage: /clan role set <role> <permission> <true|false>");
        assertHas(clan("Ann", "role set leader kick false"), "[Ann] The leader role cannot be changed.");
        assertHas(clan("Ann", "role set member fly true"), "[Ann] Unknown permission fly.");
        assertHas(clan("Ann", "role set member send_mail true"), "[Ann] send_mail for Member is now enabled.");
        // Only "true" or "on" have read as enabled in these tests, so "yes" turns kick off for
        // moderators, which is why Mia's kick below is refused.
        assertHas(clan("Ann", "role set moderator kick yes"), "[Ann] kick for Moderator is now disabled.");
        assertHas(clan("Bob", "mail send hi"), "[Bob] Mail sent to your clan.");
        assertHas(clan("Mia", "kick Bob"), "[Mia] Your clan role does not allow that.");
        restart();
        join("Ann", "Bob", "Mia");
        assertHas(clan("Ann", "role view"), "[Ann] Moderator: invite, manage_homes,", "[Ann] Member: send_mail");
        assertHas(clan("Mia", "role sync"), "[Mia] Your clan role does not allow that.");
        // role sync puts the default lists back, undoing both the member send_mail grant and the
        // moderator kick removal, as the next two checks show.
        assertHas(clan("Ann", "role sync"), "[Ann] Role permissions reset to the defaults.");
        assertHas(clan("Bob", "mail send again"), "[Bob] Your clan role does not allow that.");
        assertHas(clan("Ann", "role view"), "[Ann] Member: none", "[Ann] Moderator: invite, kick,");
    }

    @Test
    void profileViewSetAndSkin() {
        join("Dee", "Eli", "Fay");
        clan("Dee", "create Faces");
        // Dee kills Fay, so Dee has 1 kill and 0 deaths and her KDR shows the kill count, 1.00,
        // while Fay's 0 kills over 1 death give 0.00.
        run("kill Dee Fay");
        assertHas(clan("Eli", "profile view Dee"), "[Eli] Profile of Dee", "[Eli] Clan: Faces Role: Leader",
                "[Eli] Kills: 1 Deaths: 0 KDR: 1.00");
        assertHas(clan("Fay", "profile view"), "[Fay] Clan: none Role: -", "[Fay] Kills: 0 Deaths: 1 KDR: 0.00");
        assertHas(clan("Eli", "profile view Nobody"), "[Eli] Player Nobody was not found.");
        assertHas(clan("Fay", "profile set clan_invites off"), "[Fay] Clan invites is now disabled.");
        // The unknown key is echoed in lower case, so profile setting keys are matched without
        // regard to case.
        assertHas(clan("Fay", "profile set FLYING on"), "[Fay] Unknown profile setting flying.");
        assertHas(clan("Fay", "profile set pvp_alerts"), "[Fay] Usage: /clan profile set <key> <true|false>");
        assertHas(clan("Dee", "invite Fay"), "Fay does not accept clan invites.");
        assertHas(clan("Fay", "profile updateskin"), "[Fay] Your skin was updated.");
        restart();
        join("Eli");
        // The placeholder is read for Fay, who has not rejoined since the restart, so the stored
        // profile setting is what answers.
        assertHas(run("papi Fay %aquaclan_profile_setting_clan_invites%"), "OFF");
        assertHas(clan("Eli", "profile view Fay"), "[Eli] Profile of Fay", "[Eli] Kills: 0 Deaths: 1 KDR: 0.00");
    }

    @Test
    void pendingInvitesAreListed() {
        join("Gus", "Hal");
        clan("Gus", "create Doors");
        assertHas(clan("Hal", "profile invites"), "[Hal] You have no invites.");
        clan("Gus", "invite Hal");
        // The text after "on " holds the invite time, so only the start of the line is matched.
        assertHas(clan("Hal", "profile invites"), "[Hal] Your invites (1):", "[Hal] Doors from Gus on ",
                "[Hal]   1 members, level 1");
    }
}
