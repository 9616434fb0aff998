/*
 * Checks the shipped menus: each menu id opens and shows a known entry, the open and short
 * commands validate their arguments, the main menu's buttons lead to other menus, and long lists
 * are split into pages. The config override makes clanless players see a barrier item in place of
 * clan-only buttons, which the main menu test relies on. Results are read from the view command's
 * slot listing, matched as text fragments.
 */
package com.ixlato.aquaclan;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The shipped menus: every id with its entries, /clan open and short, main's buttons and gating, paging. */
class MenuTest extends ServerTest {

    /**
     * Prefix of slot 10 in the ranked menus, the first-place row.
     */
    private static final String TOP_ROW = "10: SHIELD x1 \"#1 ";

    @Override
    protected String config() {
        return "menu:\n  block-not-have-clan:\n    enabled: true\n    material: BARRIER\n"
                + "    display_name: '&#FF2D2D&lI need to create a clan'\n";
    }

    /**
     * The setup gives Granite an ally, a rival, a ban, mail, a pending invite and an uploaded
     * banner, so every menu has something of its own to show.
     */
    @Test
    void everyShippedMenuOpensWithItsEntries() {
        join("Mira", "Nils", "Pia", "Quinn", "Ola", "Rui");
        clan("Mira", "create Granite");
        clan("Nils", "create Basalt");
        clan("Pia", "create Pumice");
        clan("Mira", "ally add Basalt");
        clan("Nils", "ally accept Granite");
        clan("Mira", "rival add Pumice");
        clan("Pia", "rival accept Granite");
        clan("Mira", "ban Quinn");
        clan("Mira", "mail send rocks");
        clan("Mira", "invite Ola");
        // The banner is held and uploaded so that the main and invites menus render it as the
        // clan's shield.
        run("hold Mira WHITE_BANNER STRIPE_TOP:RED", "Mira /clan banner upload");
        // The usage lists all 36 menu ids in alphabetical order; the map below has one entry for
        // each, so a new menu id needs an entry there as well.
        assertHas(clan("Mira", "open"), "Usage: /clan open <menu> [clan]", "Menus: allies, allylist, bank, "
                + "banner_colors, banner_editor, banner_patterns, bans, clan_allies, clan_info, clan_members, "
                + "clan_rivals, clan_settings, clan_stats, clanlist, clans, create, deaths, invite_players, "
                + "invites, invites_sent, kdr, kills, leaderboard, levels, logger, mail, main, members, "
                + "members_top, points, profile, rivallist, rivals, settings, short, tops");
        // Map.ofEntries is used because Map.of only takes up to ten pairs.
        Map<String, String> shown = Map.ofEntries(Map.entry("allies", "\"Basalt\" [\"Tag: Basalt\""),
                Map.entry("allylist", TOP_ROW), Map.entry("bank", TOP_ROW),
                Map.entry("banner_colors", "Clan: Granite"), Map.entry("banner_editor", "Banner Editor"),
                Map.entry("banner_patterns", "Pick a Shape"), Map.entry("bans", "\"Quinn\" [\"Banned from Granite\""),
                Map.entry("clan_allies", "\"Basalt\" [\"Ally of Granite\""),
                Map.entry("clan_info", "13: SHIELD x1 \"Granite\""),
                Map.entry("clan_members", "\"Mira\" [\"Role: Leader\""),
                Map.entry("clan_rivals", "\"Pumice\" [\"Rival of Granite\""),
                Map.entry("clan_settings", "\"Manage Granite\""), Map.entry("clan_stats", "\"Rankings of Granite\""),
                Map.entry("clanlist", "10: SHIELD x1 \""), Map.entry("clans", TOP_ROW),
                Map.entry("create", "[\"Name length: 3-10\""), Map.entry("deaths", TOP_ROW),
                Map.entry("invite_players", "\"Rui Online\""), Map.entry("invites", "22: BARRIER x1 \"No invites\""),
                Map.entry("invites_sent", "\"Ola Online\" [\"Invited by Mira"), Map.entry("kdr", TOP_ROW),
                Map.entry("kills", TOP_ROW), Map.entry("leaderboard", TOP_ROW), Map.entry("levels", TOP_ROW),
                Map.entry("logger", "[\"Mira created the clan\"]"), Map.entry("mail", "[\"rocks\""),
                Map.entry("main", "your clan\"] shield[WHITE [STRIPE_TOP:RED]]"),
                Map.entry("members", "Right-click to demote\"] owner=Mira"),
                Map.entry("members_top", TOP_ROW), Map.entry("points", TOP_ROW),
                Map.entry("profile", "[\"Clan: Granite (Leader)\""), Map.entry("rivallist", TOP_ROW),
                Map.entry("rivals", "\"Pumice\" [\"Tag: Pumice\""), Map.entry("settings", "\"Open clan\" [\"Now: OFF\""),
                Map.entry("short", "\"Homes of Granite\""), Map.entry("tops", "\"By points\""));
        // Each menu is opened and viewed in one run, and "* Mira sees" confirms a view was printed
        // before the entry is matched.
        shown.forEach((id, entry) -> assertHas(run("Mira /clan open " + id, "view Mira"), "* Mira sees", entry));
        clan("Ola", "invites");
        // Ola's pending invite from Granite is drawn with Granite's uploaded banner.
        assertHas(run("view Ola"), "\"Granite\" [\"Invited by Mira", "to deny\"] shield[WHITE [STRIPE_TOP:RED]]");
    }

    @Test
    void openAndShortCommandsCheckTheirArguments() {
        join("Tess", "Uma");
        clan("Tess", "create Tuff");
        clan("Uma", "create Umber");
        assertHas(clan("Tess", "open clan_members Umber"), "* Tess opened \"Members of Umber");
        // The clan argument matches in any case, and gui and menu both act like open.
        assertHas(clan("Tess", "gui clan_info umber"), "* Tess opened \"Clan Umber\"");
        assertHas(clan("Tess", "menu clan_info"), "* Tess opened \"Clan Tuff\"");
        assertHas(clan("Tess", "open nope"), "[Tess] Menu nope was not found.", "[Tess] Menus: allies, ");
        assertHas(clan("Tess", "open clan_info Nowhere"), "[Tess] Clan Nowhere was not found.");
        assertHas(clan("Tess", "short"), "* Tess opened \"Quick menu");
        assertHas(clan("Tess", "sm"), "* Tess opened \"Quick menu");
        assertHas(clan("Tess", "quick"), "* Tess opened \"Quick menu");
        // Removing aquaclan.short blocks the short menu.
        run("perm Tess aquaclan.short false");
        assertHas(clan("Tess", "short"), "[Tess] You do not have permission to do that.");
        // The console, not being a player, is refused.
        assertHas(run("/clan open main"), "Only players can use this command.");
    }

    @Test
    void mainMenuReachesTheOtherMenusAndGatesClanlessPlayers() {
        join("Vera", "Wim");
        clan("Vera", "create Vesper");
        // Each path is a space-separated list of slots clicked in turn from a freshly opened main
        // menu, and only the last click's output is checked; for example, "43 10" opens Top clans
        // and then its points view.
        String[][] paths = {{"4", "Clan Vesper"}, {"19", "Clan members"}, {"20", "Allies ("}, {"21", "Rivals ("},
            {"22", "Clan mail"}, {"23", "Banned from Vesper"}, {"24", "Clan log"}, {"25", "Manage Vesper"},
            {"28", "Quick menu"}, {"32", "Invite players"}, {"33", "Sent invites"}, {"34", "Clan settings"},
            {"37", "Your invites"}, {"38", "Your profile"}, {"40", "Clans ("}, {"41", "Clan list"},
            {"42", "Leaderboard"}, {"43", "Top clans"}, {"43 10", "Top clans by points"},
            {"43 11", "Top clans by kills"}, {"43 12", "Top clans by deaths"}, {"43 13", "Top clans by KDR"},
            {"43 14", "Top clans by level"}, {"43 15", "Top clans by members"}, {"43 16", "Top clans by bank"},
            {"4 29", "Members of Vesper"}, {"4 30", "Allies of Vesper"}, {"4 32", "Rivals of Vesper"},
            {"4 33", "Rankings of Vesper"}, {"20 44", "Request an alliance"}, {"21 44", "Declare a rivalry"},
            {"25 10", "Banner Editor"}};
        for (String[] path : paths) {
            run("Vera /clan");
            String out = "";
            for (String slot : path[0].split(" ")) {
                out = run("click Vera " + slot);
            }
            assertHas(out, "* Vera opened \"" + path[1]);
        }
        run("Vera /clan");
        // Slot 49 of the main menu closes it.
        assertHas(run("click Vera 49"), "* Vera closed the inventory");
        assertHas(run("Wim /clan"), "* Wim opened \"Clan menu\"");
        // For the clanless Wim, slot 4 offers clan creation and slot 19 shows the configured
        // barrier instead of the members button.
        assertHas(run("view Wim"), "4: NETHER_STAR x1 \"Create a clan\"", "19: BARRIER x1 \"I need to create a clan\"",
                "37: MAP x1 \"Your invites\"");
        assertHas(run("click Wim 19"), "[Wim] You need a clan for that.");
        // A click on slot 70, outside the menu, is only cancelled.
        assertHas(run("click Wim 70"), "* Wim clicked slot 70 (LEFT): cancelled");
        assertHas(run("click Wim 4"), "* Wim opened \"Create a clan\"");
    }

    @Test
    void longListsArePaged() {
        // Twenty-two clans are enough to spill the clan list onto a second page.
        for (int i = 1; i <= 22; i++) {
            join("Pg" + i);
            clan("Pg" + i, "create Page" + i);
        }
        assertHas(clan("Pg1", "open clanlist"), "* Pg1 opened \"Clan list (1/2)\"");
        String first = run("view Pg1");
        assertHas(first, "34: SHIELD", "42: ARROW x1 \"Next page\"");
        // The first page has a next arrow but no previous arrow, and the second page has the
        // reverse.
        assertLacks(first, "38: ARROW");
        assertHas(run("click Pg1 42"), "* Pg1 opened \"Clan list (2/2)\"");
        String second = run("view Pg1");
        assertHas(second, "10: SHIELD", "38: ARROW x1 \"Previous page\"");
        assertLacks(second, "42: ARROW");
        assertHas(run("click Pg1 38"), "* Pg1 opened \"Clan list (1/2)\"");
    }
}
