/*
 * Checks who receives clan chat as the toggles change, and when friendly-fire hits between clan
 * mates and allies are cancelled, with and without the global switch. It also checks how kills and
 * deaths move clan points, with per-death set to 2. The allies helper creates two clans and links
 * them with an ally request and its acceptance.
 */
package com.ixlato.aquaclan;

import org.junit.jupiter.api.Test;

/** Clan and ally chat, chat spy, friendly fire and combat points. */
class ChatCombatTest extends ServerTest {

    @Override
    protected String config() {
        return "points:\n  per-death: 2\n";
    }

    private void allies(String leaderA, String a, String leaderB, String b) {
        clan(leaderA, "create " + a);
        clan(leaderB, "create " + b);
        clan(leaderA, "ally add " + b);
        clan(leaderB, "ally accept " + a);
    }

    @Test
    void clanChatReachesMembersAlliesAndSpies() {
        join("Alice", "Bob", "Carol", "Dave", "Eve");
        allies("Alice", "Stone", "Carol", "Iron");
        run("/clan admin forcejoin Bob Stone", "op Eve");
        assertHas(clan("Bob", "chat"), "Clan chat enabled.");
        // "&cred" comes back as typed, so player chat text is not colour-parsed.
        String out = run("chat Bob go &cred");
        assertHas(out, "[Alice] CLAN", "Bob: go &cred", "[Bob] CLAN");
        // Carol's clan is an ally, but ally chat stays off until Alice toggles it below; Dave is
        // in no clan.
        assertLacks(out, "[Carol]");
        assertLacks(out, "[Dave]");
        clan("Alice", "settings toggle ally_chat");
        assertHas(run("chat Bob two"), "[Carol] CLAN");
        // Chat spy needs a player, so the console is refused.
        assertHas(run("/clan admin chatspy"), "Only players can use this command.");
        assertHas(clan("Eve", "admin chatspy"), "Clan chat spy enabled.");
        out = run("chat Bob three");
        assertHas(out, "[Eve] [SPY] CLAN", "Bob: three");
        assertLacks(out, "[Dave]");
        assertHas(clan("Eve", "admin chatspy"), "Clan chat spy disabled.");
        assertLacks(run("chat Bob four"), "[Eve]");
        assertHas(run("chat Alice open"), "[Dave] <Alice> open");
        // Dave's bare /clan create opens a prompt and his quit ends it, so "Wolves" goes out as
        // public chat; after Bob's quit, his lines are public too.
        run("Dave /clan create", "quit Bob", "quit Dave", "join Bob", "join Dave");
        assertHas(run("chat Bob back"), "[Dave] <Bob> back");
        assertHas(run("chat Dave Wolves"), "[Alice] <Dave> Wolves");
        clan("Bob", "chat");
        clan("Bob", "leave");
        // Bob turned clan chat back on, but once he has left the clan his message is public.
        assertHas(run("chat Bob gone"), "[Dave] <Bob> gone");
    }

    @Test
    void friendlyFire() {
        join("Fin", "Gil", "Hob");
        allies("Fin", "Fjord", "Hob", "Heath");
        run("/clan admin forcejoin Gil Fjord");
        // Hits between members of the same clan are cancelled; hits on an ally are not.
        assertHas(run("hit Gil Fin"), "Gil hit Fin: cancelled");
        assertHas(run("hit Gil Hob"), "Gil hit Hob: not cancelled");
        // The global toggle is checked to still hold after a reload.
        assertHas(run("/clan admin globalff", "/clan admin reload"), "Global friendly fire enabled.");
        assertHas(run("hit Gil Fin"), "Gil hit Fin: not cancelled");
        assertHas(run("/clan admin globalff"), "Global friendly fire disabled.");
        assertHas(run("hit Gil Fin"), "Gil hit Fin: cancelled");
    }

    @Test
    void killsAndDeathsCountWithPoints() {
        join("Kai", "Lea", "Mo");
        allies("Kai", "Knot", "Mo", "Moor");
        clan("Lea", "create Lynx");
        clan("Kai", "rival add Lynx");
        clan("Lea", "rival accept Knot");
        run("/clan admin setpoints Lynx 10", "kill Kai Lea");
        // Kai's kill of rival Lea gives Knot 15 points, and Lynx loses 2 for the death, going from
        // 10 to 8.
        assertHas(clan("Kai", "info"), "Kills: 1 Deaths: 0", "Points: 15");
        assertHas(clan("Lea", "info"), "Kills: 0 Deaths: 1", "Points: 8");
        run("kill Kai Mo", "kill Mo Lea", "kill Lea Lea");
        // Killing ally Mo drops Knot from 15 to 0. Lea's two further deaths, one of them to
        // herself, take Lynx from 8 to 6 to 4. Mo dies and then kills non-rival Lea, which leaves
        // Moor at 10.
        assertHas(clan("Kai", "info"), "Kills: 2 Deaths: 0", "Points: 0");
        assertHas(clan("Mo", "info"), "Kills: 1 Deaths: 1", "Points: 10");
        assertHas(clan("Lea", "info"), "Kills: 0 Deaths: 3", "Points: 4");
        // Player profiles keep the same kill and death counts as their clans.
        assertHas(clan("Kai", "profile view Kai"), "Kills: 2 Deaths: 0");
        assertHas(clan("Kai", "profile view Lea"), "Kills: 0 Deaths: 3");
    }
}
