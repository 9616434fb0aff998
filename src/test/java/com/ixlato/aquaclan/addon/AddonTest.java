/*
 * Loads ExampleAddon as a second plug-in and checks, through its /addon command, menus and
 * listeners, that it can see and change AquaClan. addon builds a plug-in folder from the compiled
 * test classes. extraPlugins passes that folder to ServerTest's start together with a wars menu
 * file, so both exist before AquaClan loads. ApiEventTest and ApiTest reuse addon for the same
 * set-up.
 */
package com.ixlato.aquaclan.addon;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import com.ixlato.aquaclan.ServerTest;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** ExampleAddon, loaded beside AquaClan, reaches the game through the public API. */
class AddonTest extends ServerTest {

    static List<Path> addon(Path dir) {
        try {
            // The root folder of the compiled test classes is found from where ExampleAddon's
            // class was loaded, and plugin.yml is taken from its addon folder there.
            Path classes = Path.of(ExampleAddon.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path target = Files.createDirectories(dir.resolve("addon/com/ixlato/aquaclan/addon"));
            Files.copy(classes.resolve("addon/plugin.yml"), dir.resolve("addon/plugin.yml"), REPLACE_EXISTING);
            try (Stream<Path> files = Files.list(classes.resolve("com/ixlato/aquaclan/addon"))) {
                // Copying every class file whose name starts with ExampleAddon also brings along
                // its nested classes, whose file names begin the same way.
                for (Path file : files.filter(f -> f.getFileName().toString().startsWith("ExampleAddon")).toList()) {
                    Files.copy(file, target.resolve(file.getFileName()), REPLACE_EXISTING);
                }
            }
            // The folder is inside the server folder, so stopServer deletes it with everything
            // else.
            return List.of(dir.resolve("addon"));
        } catch (IOException ex) {
            // Checked exceptions are wrapped because extraPlugins cannot throw them.
            throw new UncheckedIOException(ex);
        } catch (java.net.URISyntaxException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    protected List<Path> extraPlugins() {
        try {
            Files.createDirectories(dir.resolve("plugins/AquaClan/menus"));
            // The wars menu fills slots 10 to 16 from the addon's wars source, and a left click
            // runs [warjoin] with the item's front.
            Files.writeString(dir.resolve("plugins/AquaClan/menus/wars.yml"),
                    "menu_title: '&8Wars of %aquaclan_name%'\n"
                    + "size: 27\ncontent:\n  source: wars\n  slots: '10-16'\n  item:\n    material: IRON_SWORD\n"
                    + "    display_name: '&cFront %front%'\n    left_click_commands:\n      - '[warjoin] %front%'\n");
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return addon(dir);
    }

    @Test
    void createdClanAndPointsShowInTheGame() {
        assertHas(server.console(), "Hooked into AquaClan 1.0.0 (service: same API)");
        join("Dave", "Ivy");
        assertHas(run("/addon createClan Addonia Dave"), "Clan Addonia founded by Dave", "createClan = Addonia");
        run("/addon addPoints Addonia 50");
        assertHas(clan("Dave", "list"), "Addonia - 1 members");
        assertHas(clan("Dave", "info"), "Leader: Dave", "Points: 50");
        // 50 points lift Addonia to level 2, and Ivy, who has no clan, gets "-" for the motto.
        assertHas(run("papi Dave %aquaclan_motto%|%aquaclan_level%"), "Strength of Addonia|2");
        assertHas(run("papi Ivy %aquaclan_motto%"), "-");
    }

    @Test
    void commandMenuSourceAndActionRun() {
        join("Erin");
        run("/addon createClan Wolves Erin");
        // The war subcommand comes from the addon; it echoes its arguments and opens the wars
        // menu, whose slot 11 is the south front clicked below.
        assertHas(clan("Erin", "war start now"), "[Erin] War orders: start now", "opened \"Wars of Wolves\"");
        assertHas(run("view Erin"), "10: IRON_SWORD x1 \"Front north\"", "11: IRON_SWORD x1 \"Front south\"");
        assertHas(run("click Erin 11"), "[Erin] Erin marches south");
        assertHas(run("/clan war"), "Only players can use this command.");
    }

    @Test
    void listenersSeeAndStopCreateJoinAndChat() {
        join("Fay", "Gus", "Hal");
        // The create of Xeno prints no "created" line and Xeno is not listed afterwards, so a
        // listener stopped it.
        assertLacks(clan("Fay", "create Xeno"), "created");
        assertLacks(clan("Fay", "list"), "Xeno");
        clan("Fay", "create Foxes");
        clan("Fay", "invite Gus");
        assertHas(clan("Gus", "accept"), "Gus joins Foxes", "You joined Foxes.");
        // /addon veto toggles: this first call stops joins and the second lets them through again,
        // so Hal stays out and the clan keeps 2 members.
        run("/addon veto ClanJoinEvent");
        clan("Fay", "invite Hal");
        assertLacks(clan("Hal", "accept"), "You joined");
        run("/addon veto ClanJoinEvent");
        assertHas(clan("Hal", "info Foxes"), "Members: 2/");
        clan("Gus", "chat");
        // The addon's chat listener masks "darn" with stars, and the "secret plan" line does not
        // appear at all.
        assertHas(run("chat Gus darn it"), "[Fay] CLAN » Foxes • Gus: **** it");
        assertLacks(run("chat Gus secret plan"), "secret plan");
    }

    @Test
    void providerThrowsWhileAquaClanIsDisabled() {
        assertHas(run("/addon"), "API 1.0.0");
        // While AquaClan is disabled, the addon's API lookup gives the not-loaded message, and a
        // restart enables AquaClan again.
        server.getPluginManager().disablePlugin(server.getPluginManager().getPlugin("AquaClan"));
        assertHas(run("/addon"), "No API: AquaClan API is not loaded yet.");
        restart();
        assertHas(run("/addon"), "API 1.0.0");
    }
}
