/*
 * Exercises the clan bank with the economy turned on. The config charges 20 to create a clan, 100
 * from the bank to rename it and 7.5 to a player for a banner copy. "money" adds to a player's
 * balance and papi reads it back. After each deposit, withdrawal and charge, the replies are
 * checked for two-decimal amounts.
 */
package com.ixlato.aquaclan;

import org.junit.jupiter.api.Test;

/** Clan bank through the stand-in Vault economy and the costs it charges. */
class BankTest extends ServerTest {

    @Override
    protected String config() {
        return "economy:\n  enabled: true\n  create-cost: 20\n  costs:\n    rename: 100\n    banner-give: 7.5\n";
    }

    @Test
    void depositAndWithdraw() {
        assertHas(server.console(), "Hooked into Vault economy.");
        join("Ann", "Bob", "Cat");
        // Ann gets exactly the 20 create cost, which leaves her at 0.00 before any withdrawal.
        run("money Ann 20");
        clan("Ann", "create Vault1");
        clan("Ann", "invite Bob");
        clan("Bob", "accept");
        assertHas(clan("Cat", "bank"), "[Cat] You are not in a clan.");
        assertHas(clan("Ann", "bank") + clan("Ann", "bank bal"), "[Ann] Clan bank: 0.00");
        run("money Bob 100");
        // 12.509 is cut to 12.50 rather than rounded up to 12.51, and Bob's balance drops by the
        // same 12.50, from 100 to 87.50.
        assertHas(clan("Bob", "bank deposit 12.509"), "[Bob] Deposited 12.50. Bank: 12.50");
        assertHas(run("papi Bob %aquaclan_balance%"), "87.50");
        // 0.001 is below one cent, so it is refused along with text, a negative and the empty
        // string.
        for (String bad : new String[] {"0.001", "abc", "-5", ""}) {
            assertHas(clan("Bob", "bank deposit " + bad), "[Bob] Enter a valid amount.");
        }
        assertHas(clan("Bob", "bank deposit 1000"), "[Bob] You do not have enough money.");
        // Bob joined as a plain member, and that role cannot withdraw.
        assertHas(clan("Bob", "bank withdraw 5"), "[Bob] Your clan role does not allow that.");
        assertHas(clan("Ann", "bank withdraw 12.51"), "[Ann] The clan bank does not have enough money.");
        assertHas(clan("Ann", "bank withdraw 10"), "[Ann] Withdrew 10.00. Bank: 2.50");
        // Ann's 0.00 plus the 10.00 she withdrew.
        assertHas(run("papi Ann %aquaclan_balance%"), "10.00");
        assertHas(clan("Ann", "log"), "Ann withdrew 10.00", "Bob deposited 12.50");
        assertHas(run("/clan bank"), "Only players can use this command.");
        // Starting from 2.50: +19.99 gives 22.49, −4.35 gives 18.14, −15.21 gives 2.93, and
        // withdrawing exactly 2.93 leaves 0.00.
        assertHas(clan("Bob", "bank deposit 19.99"), "[Bob] Deposited 19.99. Bank: 22.49");
        assertHas(clan("Ann", "bank withdraw 4.35"), "[Ann] Withdrew 4.35. Bank: 18.14");
        clan("Ann", "bank withdraw 15.21");
        assertHas(clan("Ann", "bank withdraw 2.93"), "[Ann] Withdrew 2.93. Bank: 0.00");
    }

    @Test
    void logLineOutlivesRestart() {
        join("Fay");
        run("money Fay 40");
        clan("Fay", "create Keeps");
        clan("Fay", "bank deposit 5");
        // The deposit's log line must survive a server restart; Fay joins again before reading the
        // log.
        restart();
        join("Fay");
        assertHas(clan("Fay", "log"), "Fay deposited 5.00");
    }

    @Test
    void costsAreCharged() {
        join("Dee", "Eli");
        assertHas(clan("Dee", "create Coins"), "[Dee] You need 20.00 to create a clan.");
        run("money Dee 30");
        assertHas(clan("Dee", "create Coins"), "[Dee] You paid 20.00 to create the clan.");
        assertHas(clan("Dee", "rename Cash"), "[Dee] The clan bank does not have enough money.");
        run("money Dee 100");
        // Dee kept 10 after paying 20 of her 30, and the added 100 lets her deposit 110.
        clan("Dee", "bank deposit 110");
        assertHas(clan("Dee", "rename Cash"), "Clan Coins is now named Cash.");
        // 110 in the bank minus the 100 rename cost.
        assertHas(clan("Dee", "bank"), "[Dee] Clan bank: 10.00");
        run("hold Dee WHITE_BANNER STRIPE_TOP:RED");
        clan("Dee", "banner upload");
        assertHas(clan("Eli", "banner view Cash"), "[Eli] You need 7.50 for a copy of the banner.");
        run("money Eli 10");
        assertHas(clan("Eli", "banner view Cash"), "[Eli] You got the banner of Cash.");
        // Eli's 10 minus the 7.50 copy price.
        assertHas(run("papi Eli %aquaclan_balance%"), "2.50");
    }
}
