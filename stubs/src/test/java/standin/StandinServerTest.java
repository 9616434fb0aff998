// Tests of the stand-in server (stubs/): start, players, scheduler, configuration, item streams.
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Banner;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Smoke tests of the stand-in server with no plug-in jars (only the built-in Vault and
 * PlaceholderAPI), and of the API pieces that keep state: configuration and item serialization.
 */
class StandinServerTest {

    @TempDir
    Path dir;

    @Test
    void startsJoinsAndStops() {
        StandinServer server = StandinServer.start(dir, List.of());
        try {
            assertNotNull(Bukkit.getPluginManager().getPlugin("Vault"));
            assertNotNull(Bukkit.getPluginManager().getPlugin("PlaceholderAPI"));
            String out = server.run("join Alice");
            assertTrue(out.contains("[Alice] Alice joined the game"), out);
            Player alice = server.player("Alice");
            assertNotNull(alice);
            assertEquals(UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8)),
                    alice.getUniqueId());
            assertTrue(server.received("Alice").contains("Alice joined the game"));
            assertTrue(server.run("Alice /nothing").contains("[Alice] Unknown command."));
            assertTrue(server.run("money Alice 12.5").contains("* Alice has $12.50"));
            assertTrue(server.run("chat Alice hi all").contains("[Alice] <Alice> hi all"));
            assertTrue(server.run("stop").contains("Stopping server"));
        } finally {
            server.stop();
        }
        assertNull(Bukkit.getServer());
    }

    @Test
    void restartsInTheSameJvmAndRemembersPlayers() throws Exception {
        StandinServer first = StandinServer.start(dir, List.of());
        first.run("join Alice");
        first.run("op Alice");
        first.stop();
        assertTrue(Files.isRegularFile(dir.resolve("usercache.json")));

        StandinServer second = StandinServer.start(dir, List.of());
        try {
            @SuppressWarnings("deprecation")
            OfflinePlayer alice = Bukkit.getOfflinePlayer("alice");
            assertEquals("Alice", alice.getName());
            assertTrue(alice.hasPlayedBefore());
            assertTrue(alice.isOp());
            assertFalse(alice.isOnline());
            assertEquals(1, Bukkit.getOfflinePlayers().length);
        } finally {
            second.stop();
        }
    }

    @Test
    void runsTasksOnTheMainThreadInOrder() {
        StandinServer server = StandinServer.start(dir, List.of());
        try {
            var vault = Bukkit.getPluginManager().getPlugin("Vault");
            List<String> seen = new CopyOnWriteArrayList<>();
            Bukkit.getScheduler().runTaskLater(vault, () -> seen.add("later " + Bukkit.isPrimaryThread()), 3);
            Bukkit.getScheduler().runTask(vault, () -> seen.add("next " + Bukkit.isPrimaryThread()));
            Bukkit.getScheduler().runTaskAsynchronously(vault, () -> seen.add("async " + Bukkit.isPrimaryThread()));
            server.tick(5);
            assertEquals(List.of("async false", "next true", "later true"), List.copyOf(seen));
            assertThrows(IllegalStateException.class,
                    () -> Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(null, null)));
        } finally {
            server.stop();
        }
    }

    @Test
    void showsBossBarTitlesAndAwaitsMessages() {
        StandinServer server = StandinServer.start(dir, List.of());
        try {
            server.run("join Bob");
            var bar = Bukkit.createBossBar("§aWrite it", org.bukkit.boss.BarColor.BLUE,
                    org.bukkit.boss.BarStyle.SOLID);
            bar.addPlayer(server.player("Bob"));
            assertTrue(server.awaitReceived("Bob", "[bossbar] Write it", Duration.ofSeconds(1)));
            server.clear();
            assertTrue(server.received("Bob").isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    void configurationFallsBackToDefaults() throws Exception {
        YamlConfiguration defaults = new YamlConfiguration();
        defaults.loadFromString("a:\n  b: 1\n  list: [x, 2]\nname: def\n");
        YamlConfiguration config = new YamlConfiguration();
        config.loadFromString("a:\n  c: true\n");
        config.setDefaults(defaults);
        assertEquals(1, config.getInt("a.b"));
        assertEquals(7, config.getInt("a.missing", 7));
        assertEquals(List.of("x", "2"), config.getStringList("a.list"));
        assertTrue(config.getBoolean("a.c"));
        assertEquals("def", config.getString("name"));
        assertFalse(config.isSet("name"));
        ConfigurationSection a = config.getConfigurationSection("a");
        assertEquals(1, a.getInt("b"));
        config.set("a.c", null);
        assertFalse(config.contains("a.c", true));
        config.options().copyDefaults(true);
        assertTrue(config.saveToString().contains("name: def"));
    }

    @Test
    void itemsRoundTripThroughTheObjectStreams() throws Exception {
        ItemStack shield = new ItemStack(Material.SHIELD);
        BlockStateMeta meta = (BlockStateMeta) shield.getItemMeta();
        Banner banner = (Banner) meta.getBlockState();
        banner.setBaseColor(DyeColor.RED);
        banner.setPatterns(new ArrayList<>(List.of(new Pattern(DyeColor.WHITE, PatternType.CROSS))));
        meta.setBlockState(banner);
        meta.setDisplayName("Shield");
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        shield.setItemMeta(meta);

        ItemStack flag = new ItemStack(Material.BLUE_BANNER, 2);
        BannerMeta bannerMeta = (BannerMeta) flag.getItemMeta();
        bannerMeta.addPattern(new Pattern(DyeColor.BLACK, PatternType.BORDER));
        bannerMeta.setLore(List.of("one", "two"));
        flag.setItemMeta(bannerMeta);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeObject(shield);
            out.writeObject(flag);
        }
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            ItemStack shieldBack = (ItemStack) in.readObject();
            ItemStack flagBack = (ItemStack) in.readObject();
            assertEquals(shield, shieldBack);
            assertEquals(flag, flagBack);
            Banner state = (Banner) ((BlockStateMeta) shieldBack.getItemMeta()).getBlockState();
            assertEquals(DyeColor.RED, state.getBaseColor());
            assertEquals(PatternType.CROSS, state.getPattern(0).getPattern());
            ItemMeta back = flagBack.getItemMeta();
            assertEquals(List.of("one", "two"), back.getLore());
        }
        assertFalse(new ItemStack(Material.STONE).hasItemMeta());
    }
}
