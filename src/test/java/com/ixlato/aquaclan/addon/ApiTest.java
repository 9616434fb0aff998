/*
 * Calls each group of public API methods through ExampleAddon's /addon command, which prints
 * results as "method = value". The results are then checked with ordinary clan commands,
 * placeholders and menus. Each test makes its own players and clans on the class's shared server,
 * with the addon loaded by AddonTest.addon.
 */
package com.ixlato.aquaclan.addon;

import com.ixlato.aquaclan.ServerTest;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The public API calls, made by ExampleAddon's /addon command and seen in the game. */
class ApiTest extends ServerTest {

    @Override
    protected List<Path> extraPlugins() {
        return AddonTest.addon(dir);
    }

    @Test
    void writesOffTheMainThreadThrow() {
        join("Al");
        run("/addon createClan Ash Al");
        // The async write runs off the main thread and throws; the half-second wait lets it finish
        // before the console is searched, and the description stays at its default.
        run("/addon async setDescription Ash Quiet", "wait 0.5");
        assertHas(server.console(), "setDescription failed: java.lang.IllegalStateException: AquaClan write operations"
                + " must run on the main server thread.");
        assertHas(clan("Al", "info"), "Description: A brand new clan.");
    }

    @Test
    void lookupsStateAndTopList() {
        join("Ann", "Ben", "Cid");
        clan("Ann", "create Oak");
        clan("Cid", "create Elm");
        // Clan names are looked up without regard to case (oak, ELM), an unknown name gives empty,
        // and Ben, who joined no clan, has none.
        assertHas(run("/addon getClan oak", "/addon getClan Nope", "/addon getClanByPlayer Ann", "/addon hasClan Ben",
                "/addon clanExists ELM", "/addon clan.leader oak", "/addon clan.roleOf Oak Ann"), "getClan = Oak",
                "getClan = empty", "getClanByPlayer = Oak", "hasClan = false", "clanExists = true", "leader = Ann",
                "roleOf = LEADER");
        run("kill Cid Ann");
        // After Cid's kill of Ann, Elm heads the top list, which with a limit of 1 holds only Elm.
        assertHas(run("/addon getTopClans 1"), "getTopClans = [Elm]");
    }

    @Test
    void createDisbandAndMembership() {
        join("Dan", "Eve");
        // A create that is refused is reported as empty rather than as a clan.
        assertHas(run("/addon createClan Xylo Dan"), "createClan = empty");
        run("/addon createClan Pine Dan");
        assertHas(run("/addon addMember Pine Eve", "/addon setRole Pine Eve MODERATOR"), "addMember = true");
        assertHas(clan("Dan", "member list"), "Dan - Leader", "Eve - Moderator");
        run("/addon removeMember Pine Eve");
        assertHas(clan("Eve", "info Pine"), "Members: 1/");
        run("/addon veto ClanJoinEvent");
        // With ClanJoinEvent cancelled, addMember reports false; the second veto call turns
        // cancelling off before the disband.
        assertHas(run("/addon addMember Pine Eve"), "addMember = false");
        run("/addon veto ClanJoinEvent");
        assertHas(run("/addon disbandClan Pine Dan"), "disbandClan = true");
        assertHas(clan("Dan", "info Pine"), "Clan Pine was not found.");
    }

    @Test
    void pointsBankAndBans() {
        join("Fin", "Gil");
        run("/addon createClan Fir Fin", "/addon setPoints Fir 200", "/addon addPoints Fir 5");
        // 200 plus 5 is 205 points, which is level 5, since 200 is the level 5 threshold asserted
        // in levelRules.
        assertHas(clan("Fin", "info"), "Level: 5 Points: 205");
        // Only the first deposit succeeds: 100.01 is more than the 100 held, and a zero withdrawal
        // and a NaN deposit are both refused, so the balance stays 100.00.
        assertHas(run("/addon deposit Fir 100", "/addon withdraw Fir 100.01", "/addon withdraw Fir 0",
                "/addon deposit Fir NaN"), "deposit = true", "withdraw = false", "deposit = false");
        assertHas(clan("Fin", "bank"), "Clan bank: 100.00");
        // A ban through the API puts Gil in the bans menu while leaving him listed as a member.
        run("/addon addMember Fir Gil", "/addon ban Fir Gil");
        run("Fin /clan open bans");
        assertHas(run("view Fin"), "PLAYER_HEAD x1 \"Gil\"");
        assertHas(clan("Fin", "member list"), "Gil - Member");
    }

    @Test
    void levelRules() {
        join("Hop");
        run("/addon createClan Hazel Hop", "/addon addPoints Hazel 60");
        // With 60 points Hazel is level 2 (threshold 50), the level 3 threshold of 100 is 40 away,
        // and level 5 sits at 200, so the thresholds seen here step by 50.
        assertHas(run("/addon getMaxLevel", "/addon getLevelThreshold 5", "/addon getPointsToNext Hazel"),
                "getMaxLevel = 21", "getLevelThreshold = 200", "getPointsToNext = 40");
    }

    @Test
    void relations() {
        join("Ida", "Jon");
        // addAlly makes the alliance in one call with no accept, and the other clan then sees it
        // too.
        run("/addon createClan Ivy Ida", "/addon createClan Juniper Jon", "/addon addAlly Ivy Juniper");
        assertHas(run("/addon clan.isAlly Ivy Juniper"), "isAlly = true");
        assertHas(clan("Jon", "ally list"), "[Jon] Ivy");
        run("/addon removeAlly Ivy Juniper", "/addon addRival Juniper Ivy");
        // The alliance is removed before the rivalry is set, and names again match in any case.
        assertHas(run("/addon clan.isAlly Ivy Juniper", "/addon clan.isRival Ivy JUNIPER"), "isAlly = false",
                "isRival = true");
        assertHas(clan("Ida", "rival list"), "[Ida] Juniper");
    }

    @Test
    void cosmeticFieldsHomesSettingsAndRoles() {
        join("Kim");
        run("/addon createClan Kelp Kim", "/addon setDescription Kelp Deep roots", "/addon setNickname Kelp Kelpie",
                "/addon setTag Kelp &cKLP", "/addon setFriendlyFire Kelp true", "/addon setSlots Kelp 9");
        // The tag set as &cKLP comes back as KLP, without its colour code.
        assertHas(run("papi Kim %aquaclan_description%|%aquaclan_nickname%|%aquaclan_tag%|%aquaclan_friendly_fire%"
                + "|%aquaclan_slots%"), "Deep roots|Kelpie|KLP|true|9");
        // Two homes are set and camp is deleted, which leaves only war.
        run("/addon setHome Kelp war 10,64,20", "/addon setHome Kelp camp 1,64,1", "/addon deleteHome Kelp camp");
        assertHas(clan("Kim", "home list"), "Clan homes (1/", "war - world");
        run("/addon setSetting Kelp public_home true", "/addon setPermission Kelp MEMBER INVITE true");
        assertHas(clan("Kim", "settings view"), "public_home - enabled");
        assertHas(clan("Kim", "role view"), "Member: invite");
    }

    @Test
    void mailLogAndStats() {
        join("Lea", "Max");
        run("/addon createClan Lime Lea", "/addon sendMail Lime Max Herald Meet at dawn",
                "/addon addLog Lime Won the cup");
        assertHas(clan("Lea", "mail read"), "Herald: Meet at dawn");
        assertHas(clan("Lea", "logger"), "] Won the cup");
        run("/addon clearMail Lime");
        assertHas(clan("Lea", "mail read"), "Your clan has no mail.");
        // 7 kills over 1 death give a KDR of 7.0.
        assertHas(run("/addon setPlayerKills Max 7", "/addon addPlayerDeath Max", "/addon getPlayerKdr Max"),
                "getPlayerKdr = 7.0");
        assertHas(clan("Max", "profile view Max"), "Kills: 7 Deaths: 1");
    }

    @Test
    void metadataAndDataSurviveARestart() {
        join("Ned");
        // The clan is saved before the restart, so after it the metadata and data must come from
        // storage.
        run("/addon createClan Nut Ned", "/addon setMetadata Nut color blue", "/addon data.setInt Nut MyPlugin wins 3",
                "/addon save Nut");
        restart();
        // The data namespace set as MyPlugin is read back as myplugin and still gives 3, not the
        // default 0.
        assertHas(run("/addon getMetadata Nut color", "/addon data.getInt Nut myplugin wins 0"),
                "getMetadata = blue", "getInt = 3");
    }

    @Test
    void menusAndText() {
        join("Oli");
        // An unknown menu name makes openMenu return false.
        assertHas(run("/addon openMenu Oli leaderboard", "/addon openMenu Oli nothing"), "Oli opened \"Leaderboard",
                "openMenu = true", "openMenu = false");
        // colorize turns &c into a colour code, and the printed result matches on the plain text
        // Red.
        assertHas(run("/addon colorize &cRed", "/addon sendMessage Oli &aHello there"), "colorize = Red",
                "[Oli] Hello there");
    }
}
