// Stand-in for a Minecraft server (Bukkit's org.bukkit.Server): console main class and test harness.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.UnsafeValues;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A small stand-in for a Minecraft server: one world ("world"), players that a console (or a
 * test) makes join, chat, run commands and click, the plug-ins in ./plugins, plus the built-in
 * plug-ins "Vault" (an economy) and "PlaceholderAPI".
 *
 * <p>As a program it runs in the server folder and reads one action a line from standard input
 * (see {@link Console}). In a test it starts with {@link #start(Path, List)} and is driven with
 * {@link #run(String)}.
 */
public final class StandinServer implements Server {

    private static final String VERSION = "standin-1.0.0 (MC: 1.20.4)";

    private final Path serverDir;
    private final File pluginsFolder;
    private final Output output = new Output();
    private final Logger logger = Logger.getAnonymousLogger();
    private final Profiles profiles;
    private final Permissions permissions = new Permissions();
    private final StandinScheduler scheduler = new StandinScheduler(this);
    private final StandinServicesManager servicesManager = new StandinServicesManager();
    private final StandinPluginManager pluginManager = new StandinPluginManager(this);
    private final StandinConsole console = new StandinConsole(this);
    private final StandinWorld world = new StandinWorld(this, "world");
    private final Map<UUID, StandinPlayer> online = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<UUID, Location> lastLocations = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Console actions = new Console(this);
    private VaultPlugin vault;
    private boolean stopped;

    private StandinServer(Path serverDir) {
        this.serverDir = serverDir;
        this.pluginsFolder = serverDir.resolve("plugins").toFile();
        this.profiles = new Profiles(serverDir);
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.INFO);
        logger.addHandler(output.handler());
    }

    /** Runs the server in the working directory, reading actions from standard input. */
    public static void main(String[] args) throws IOException {
        StandinServer server = start(Paths.get("").toAbsolutePath(), List.of());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            server.output.line("> " + line);
            if (line.strip().equals("stop")) {
                break;
            }
            server.run(line);
        }
        server.stop();
        System.exit(0);
    }

    /**
     * Starts a server in serverDir: loads the jars in serverDir/plugins and the extra plug-ins (jars,
     * or class folders holding plugin.yml, whose libraries are then taken from the jars of the
     * class path), runs every onLoad, then every onEnable, and returns.
     */
    public static StandinServer start(Path serverDir, List<Path> extraPlugins) {
        StandinServer server = new StandinServer(serverDir.toAbsolutePath());
        server.boot(extraPlugins);
        return server;
    }

    private void boot(List<Path> extraPlugins) {
        long started = System.nanoTime();
        try {
            Files.createDirectories(pluginsFolder.toPath());
            // No network: the server's owner has opted out of bStats, so plug-ins send no metrics.
            Path metrics = pluginsFolder.toPath().resolve("bStats").resolve("config.yml");
            if (!Files.exists(metrics)) {
                Files.createDirectories(metrics.getParent());
                Files.writeString(metrics, "enabled: false\n", StandardCharsets.UTF_8);
            }
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot create " + pluginsFolder, ex);
        }
        Bukkit.setServer(this);
        logger.info("Starting minecraft server version 1.20.4 (" + VERSION + ")");
        scheduler.start();
        callSync(() -> {
            vault = new VaultPlugin(pluginManager.loader(), pluginsFolder);
            pluginManager.addPlugin(vault);
            pluginManager.addPlugin(new PlaceholderApiPlugin(pluginManager.loader(), pluginsFolder));
            List<File> files = new ArrayList<>();
            try (Stream<Path> jars = Files.list(pluginsFolder.toPath())) {
                jars.filter(path -> path.toString().endsWith(".jar")).sorted().forEach(path -> files.add(path.toFile()));
            }
            for (Path extra : extraPlugins) {
                files.add(extra.toAbsolutePath().toFile());
            }
            pluginManager.loadPlugins(files, pluginsFolder, classPathJars());
            pluginManager.loadAll();
            pluginManager.enableAll();
            return null;
        });
        logger.info(String.format(Locale.ROOT, "Done (%.3fs)! For help, type \"help\"",
                (System.nanoTime() - started) / 1e9));
    }

    /** The jars of the class path, except the server's own. */
    private static List<URL> classPathJars() throws IOException {
        Path own = null;
        try {
            own = Paths.get(StandinServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException | RuntimeException ignored) {
            // unknown: keep every jar
        }
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            Path path = Paths.get(entry).toAbsolutePath();
            if (entry.endsWith(".jar") && Files.isRegularFile(path) && !path.equals(own)) {
                urls.add(path.toUri().toURL());
            }
        }
        return urls;
    }

    // ---- harness ------------------------------------------------------------------------------

    /**
     * Runs one console line (see {@link Console}) and waits for it; returns what was printed
     * meanwhile. Work the line started asynchronously may print later.
     */
    public synchronized String run(String line) {
        int mark = output.mark();
        if (line.strip().equals("stop")) {
            stop();
        } else {
            actions.execute(line.stripLeading());
        }
        return output.since(mark);
    }

    /** The lines the player received since the last {@link #clear()} (boss bar titles as "[bossbar] title"). */
    public List<String> received(String player) {
        return output.received(player);
    }

    /** Forgets what players received. */
    public void clear() {
        output.clear();
    }

    /** Waits until the player received a line containing fragment; false on timeout. */
    public boolean awaitReceived(String player, String fragment, Duration timeout) {
        try {
            return output.await(player, fragment, timeout);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Waits (up to 30 s) until queued main-thread work, due one-off tasks and async tasks are done. */
    public void awaitIdle() {
        try {
            scheduler.awaitIdle(30_000);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Runs this many ticks at once on the main thread (tasks due within them run), then awaits idle. */
    public void tick(int ticks) {
        try {
            scheduler.tick(ticks);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        awaitIdle();
    }

    /** The online player with this name (ignoring case), or null. */
    public Player player(String name) {
        return getPlayerExact(name);
    }

    /** Tab completions for a command line the player typed so far (without the slash), or null. */
    public List<String> complete(String player, String commandLine) {
        return callSync(() -> pluginManager.tabComplete(getPlayerExact(player), commandLine));
    }

    /** Everything the server printed so far. */
    public String console() {
        return output.since(0);
    }

    /** Disables every plug-in (reverse order), saves the user cache and ops, and releases the server. */
    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        logger.info("Stopping server");
        callSync(() -> {
            pluginManager.disableAll();
            synchronized (online) {
                for (StandinPlayer player : online.values()) {
                    lastLocations.put(player.getUniqueId(), player.getLocation());
                }
                online.clear();
            }
            return null;
        });
        try {
            scheduler.shutdown();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        profiles.save();
        pluginManager.closeAll();
        HandlerList.unregisterAll();
        Bukkit.setServer(null);
    }

    // ---- for the stand-in's own classes -------------------------------------------------------

    Output output() {
        return output;
    }

    Profiles profiles() {
        return profiles;
    }

    Permissions permissions() {
        return permissions;
    }

    StandinScheduler scheduler() {
        return scheduler;
    }

    StandinPluginManager plugins() {
        return pluginManager;
    }

    VaultPlugin vault() {
        return vault;
    }

    StandinWorld world() {
        return world;
    }

    Path serverDir() {
        return serverDir;
    }

    /** Runs the call on the main thread and waits; exceptions come back unchecked. */
    <T> T callSync(java.util.concurrent.Callable<T> call) {
        try {
            return scheduler.callSync(call);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    StandinPlayer addPlayer(String name) {
        UUID id = Profiles.offlineId(name);
        profiles.remember(id, name);
        profiles.save();
        StandinPlayer player = new StandinPlayer(this, id, name,
                lastLocations.getOrDefault(id, world.getSpawnLocation()));
        online.put(id, player);
        return player;
    }

    void removePlayer(StandinPlayer player) {
        online.remove(player.getUniqueId());
        lastLocations.put(player.getUniqueId(), player.getLocation());
    }

    // ---- Server -------------------------------------------------------------------------------

    @Override
    public String getName() {
        return "Standin";
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getBukkitVersion() {
        return "1.20.4-R0.1-SNAPSHOT";
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (online) {
            return Collections.unmodifiableList(new ArrayList<>(online.values()));
        }
    }

    @Override
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) {
            return found;
        }
        String lowerName = name.toLowerCase(Locale.ROOT);
        int delta = Integer.MAX_VALUE;
        for (Player player : getOnlinePlayers()) {
            if (player.getName().toLowerCase(Locale.ROOT).startsWith(lowerName)) {
                int curDelta = player.getName().length() - lowerName.length();
                if (curDelta < delta) {
                    found = player;
                    delta = curDelta;
                }
            }
        }
        return found;
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    @Override
    public Player getPlayerExact(String name) {
        for (Player player : getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    @Deprecated
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        if (player != null) {
            return player;
        }
        UUID known = profiles.find(name);
        if (known != null) {
            return new StandinOfflinePlayer(this, known, profiles.name(known));
        }
        return new StandinOfflinePlayer(this, Profiles.offlineId(name), name);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = getPlayer(id);
        return player != null ? player : new StandinOfflinePlayer(this, id, profiles.name(id));
    }

    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        List<OfflinePlayer> players = new ArrayList<>();
        for (Map.Entry<UUID, String> entry : profiles.all().entrySet()) {
            players.add(new StandinOfflinePlayer(this, entry.getKey(), entry.getValue()));
        }
        return players.toArray(new OfflinePlayer[0]);
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equalsIgnoreCase(name) ? world : null;
    }

    @Override
    public List<World> getWorlds() {
        return List.of(world);
    }

    @Override
    public boolean isPrimaryThread() {
        return scheduler.isMainThread();
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (!isPrimaryThread()) {
            throw new IllegalStateException("Asynchronous command dispatch! (" + commandLine + ")");
        }
        try {
            if (pluginManager.dispatch(sender, commandLine)) {
                return true;
            }
        } catch (CommandException ex) {
            sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, null, ex);
            return false;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public int broadcastMessage(String message) {
        Collection<? extends Player> players = getOnlinePlayers();
        for (Player player : players) {
            player.sendMessage(message);
        }
        logger.info(message);
        return players.size();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots.");
        }
        return new StandinInventory(owner, size, InventoryType.CHEST, title);
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return new StandinBossBar(output, title, color, style, flags);
    }

    @Override
    public ItemFactory getItemFactory() {
        return StandinItemFactory.INSTANCE;
    }

    @Override
    @Deprecated
    public UnsafeValues getUnsafe() {
        return () -> 3700;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return pluginManager.getPluginCommand(name);
    }

    @Override
    public String toString() {
        return "StandinServer{" + serverDir + "}";
    }
}
