/*
 * Checks the %aquaclan_*% placeholders as expanded by the papi command, for clan members and for
 * clanless players. It also covers the ON/OFF values of clan and profile setting flags, clan and
 * row values inside menu text, and the clan tag in clan chat, including a custom tag.
 */
package com.ixlato.aquaclan;

import org.junit.jupiter.api.Test;

/** %aquaclan_*% through PlaceholderAPI, setting flags, menu and row placeholders, the tag in chat. */
class PlaceholderTest extends ServerTest {

    @Test
    void clanDataForMembersAndTheClanless() {
        join("Ann", "Ben", "Cid");
        clan("Ann", "create Oak");
        clan("Ann", "invite Ben");
        clan("Ben", "accept");
        clan("Ann", "description Tall trees");
        run("kill Ann Cid");
        // Placeholder keys match in any case, as MEMBERS shows; Ann's kill of Cid counts 1 kill
        // and 10 points for Oak, and the nickname defaults to the clan name.
        assertHas(run("papi Ben %aquaclan_name%|%aquaclan_MEMBERS%|%aquaclan_role%|%aquaclan_leader%"
                + "|%aquaclan_has_clan%|%aquaclan_kills%|%aquaclan_points%|%aquaclan_description%"
                + "|%aquaclan_rank_points%|%aquaclan_nickname%"),
                "Oak|2|Member|Ann|Yes|1|10|Tall trees|1|Oak");
        // For a clanless player, text values and unknown keys expand to empty, counts to 0, the
        // KDR to 0.00, and has_clan to No; profile_deaths still counts Cid's own death.
        assertHas(run("papi Cid [%aquaclan_name%|%aquaclan_members%|%aquaclan_kdr%|%aquaclan_has_clan%|%aquaclan_bogus%"
                + "|%aquaclan_profile_deaths%]"), "[|0|0.00|No||1]");
    }

    @Test
    void settingFlags() {
        join("Dan", "Eve");
        clan("Dan", "create Elm");
        clan("Dan", "settings set ally_chat true");
        clan("Dan", "profile set clan_invites false");
        // Flags read ON or OFF: ally_chat was switched on, clan_invites off, and the others keep
        // their defaults.
        assertHas(run("papi Dan %aquaclan_setting_ally_chat%|%aquaclan_setting_public_home%|"
                + "%aquaclan_profile_setting_clan_invites%|%aquaclan_profile_setting_mail_alerts%"), "ON|OFF|OFF|ON");
        // A clanless player reads OFF for a clan setting.
        assertHas(run("papi Eve %aquaclan_setting_join_notify%"), "OFF");
    }

    @Test
    void menuTextClanKeysAndRows() {
        join("Fay", "Gus", "Hal");
        clan("Fay", "create Fir");
        for (String name : new String[] {"Hal", "Gus"}) {
            clan("Fay", "invite " + name);
            clan(name, "accept");
        }
        clan("Fay", "promote Hal");
        clan("Gus", "open members");
        // Members are listed by role, highest first, not by join order: Hal joined first but is
        // shown after Fay and before Gus.
        assertHas(run("view Gus"), "4: BOOK x1 \"Fir members\"", "10: PLAYER_HEAD x1 \"Fay\" [\"Role: Leader\"",
                "11: PLAYER_HEAD x1 \"Hal\" [\"Role: Moderator\"", "12: PLAYER_HEAD x1 \"Gus\" [\"Role: Member\"");
        run("join Ida", "Ida /clan open clan_info Fir");
        // A clanless viewer sees another clan's leader, member count against its limit, and online
        // count.
        assertHas(run("view Ida"), "* Ida sees \"Clan Fir\"", "\"Leader: Fay\", \"Members: 3/4 (3 online)\"");
    }

    @Test
    void tagInChat() {
        join("Jon", "Kim");
        clan("Jon", "create Jade");
        clan("Jon", "chat");
        // After the chat toggle, messages go to clan chat tagged with the clan name, since no
        // custom tag is set yet.
        assertHas(run("chat Jon hello"), "[Jon] CLAN » Jade • Jon: hello");
        // The colour code in the custom tag does not appear in the printed chat line or in the
        // placeholder.
        clan("Jon", "custom tag &cJDE");
        assertHas(run("chat Jon again"), "[Jon] CLAN » JDE • Jon: again");
        // A clanless player's tag expands to empty.
        assertHas(run("papi Jon %aquaclan_tag%", "papi Kim [%aquaclan_tag%]"), "JDE", "[]");
    }
}
