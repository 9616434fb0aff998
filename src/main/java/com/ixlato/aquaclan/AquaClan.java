/*
 * Builds and connects every service of the plugin at startup and releases them at shutdown. onLoad
 * reads only the storage type and passes it to the library loader. onEnable then extracts resource
 * files, builds settings and the managers, and starts storage setup and the clan load as one
 * future chain without waiting for it, while it goes on to register the API, timers, listeners and
 * the command. Other code reaches the services through the accessors, which return null until
 * onEnable has assigned them, except cooldowns and chatSpies. Friendly fire has a runtime override
 * layered over the configured value.
 */
package com.ixlato.aquaclan;

import com.ixlato.aquaclan.api.AquaClanAPI;
import com.ixlato.aquaclan.api.AquaClanProvider;
import com.ixlato.aquaclan.api.impl.AquaClanAPIImpl;
import com.ixlato.aquaclan.command.ClanCommand;
import com.ixlato.aquaclan.database.StorageProvider;
import com.ixlato.aquaclan.database.StorageType;
import com.ixlato.aquaclan.database.type.Json;
import com.ixlato.aquaclan.database.type.MariaDB;
import com.ixlato.aquaclan.database.type.MySQL;
import com.ixlato.aquaclan.database.type.SQLite;
import com.ixlato.aquaclan.hook.VaultHook;
import com.ixlato.aquaclan.level.LevelService;
import com.ixlato.aquaclan.library.LibraryLoader;
import com.ixlato.aquaclan.listener.ChatInputListener;
import com.ixlato.aquaclan.listener.ChatListener;
import com.ixlato.aquaclan.listener.CombatListener;
import com.ixlato.aquaclan.listener.ConnectionListener;
import com.ixlato.aquaclan.listener.MenuListener;
import com.ixlato.aquaclan.listener.WebhookListener;
import com.ixlato.aquaclan.manager.ChatInputManager;
import com.ixlato.aquaclan.manager.ChatToggle;
import com.ixlato.aquaclan.manager.ClanManager;
import com.ixlato.aquaclan.manager.Cooldowns;
import com.ixlato.aquaclan.manager.InviteManager;
import com.ixlato.aquaclan.manager.InviteService;
import com.ixlato.aquaclan.manager.ProfileManager;
import com.ixlato.aquaclan.manager.RegroupManager;
import com.ixlato.aquaclan.manager.TeleportManager;
import com.ixlato.aquaclan.menu.MenuRegistry;
import com.ixlato.aquaclan.placeholder.ClanExpansion;
import com.ixlato.aquaclan.util.Metrics;
import com.ixlato.aquaclan.util.NameCache;
import com.ixlato.aquaclan.util.Scheduler;
import com.ixlato.aquaclan.util.UpdateChecker;
import com.ixlato.aquaclan.util.WebhookService;
import com.ixlato.aquaclan.util.config.ConfigFiles;
import com.ixlato.aquaclan.util.config.Settings;
import com.ixlato.aquaclan.util.msg.MessageService;

import java.io.File;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. Wires every service together in this order:
 *
 * <ol>
 *   <li>Settings + scheduler + message service</li>
 *   <li>Simple managers (invites, chat, teleport, regroup, profiles)</li>
 *   <li>Storage provider + clan manager, then load every clan</li>
 *   <li>Listeners, commands and PlaceholderAPI expansion</li>
 * </ol>
 *
 * <p>The library loader is invoked from {@link #onLoad()}, which runs
 * earlier than {@link #onEnable()}.
 */
public final class AquaClan extends JavaPlugin {

    /**
     * Replaced as a whole object by reloadSettings; volatile makes the new object visible to
     * threads other than the one that reloaded.
     */
    private volatile Settings settings;
    private Scheduler scheduler;
    private MessageService messages;
    private StorageProvider storage;
    private ClanManager clans;
    private InviteManager invites;
    private InviteService inviteService;
    private ChatInputManager chatInput;
    private ChatToggle chatToggle;
    /**
     * Created with the instance, unlike most services, so cooldowns() never returns null, even
     * before onEnable.
     */
    private final Cooldowns cooldowns = new Cooldowns();
    private TeleportManager teleports;
    private RegroupManager regroups;
    private ProfileManager profiles;
    private NameCache names;
    private LevelService levels;
    private MenuRegistry menus;
    private VaultHook economy;
    private WebhookService webhook;

    private ClanCommand clanCommand;
    private UpdateChecker updateChecker;
    /**
     * Backed by ConcurrentHashMap, so players can be added, removed and iterated from several
     * threads without outside locking.
     */
    private final Set<UUID> chatSpies = ConcurrentHashMap.newKeySet();
    /** Runtime override of the friendly-fire setting; null defers to {@link Settings#friendlyFire()}. */
    private Boolean globalFriendlyFire;

    @Override
    public void onLoad() {
        // Reads the config before onEnable has extracted or updated any files; when the key is
        // unset, the type falls back to SQLITE.
        StorageType type = StorageType.fromString(getConfig().getString("storage.type", "SQLITE"));
        LibraryLoader.load(this, type);
    }

    @Override
    public void onEnable() {

        int pluginId = 32502;
        new Metrics(this, pluginId);

        // Resources are written first so that reloadSettings reads the updated config.yml rather
        // than an older copy.
        saveDefaultResources();
        reloadSettings();

        scheduler = new Scheduler(this);
        messages = new MessageService(this);

        names = new NameCache();
        // Warm the name cache off the main thread.
        scheduler.async(names::warm);

        invites = new InviteManager(this);
        invites.load();

        inviteService = new InviteService(this);
        chatInput = new ChatInputManager(this);
        chatToggle = new ChatToggle();
        teleports = new TeleportManager(this);
        regroups = new RegroupManager();

        profiles = new ProfileManager(this);
        profiles.load();
        profiles.startAutoSave();

        economy = new VaultHook(this);
        webhook = new WebhookService(this);
        levels = new LevelService(this);

        menus = new MenuRegistry(this);

        updateChecker = new UpdateChecker(this);

        storage = storageFor(settings.storageType());
        clans = new ClanManager(this, storage);
        // loadAll runs only after init completes, and a failure in either step ends in the
        // exceptionally handler; onEnable does not wait for this chain, so clans may still be
        // loading while the listeners and command below start working.
        storage.init()
                .thenCompose(ignored -> clans.loadAll())
                .exceptionally(error -> {
                    // When init fails, the error reaching this handler through thenCompose is a
                    // CompletionException wrapping the real cause; returning null lets the chain
                    // complete normally after logging.
                    getLogger().severe("Storage failed to initialise: " + error.getMessage());
                    error.printStackTrace();
                    return null;
                });

        // Register the public API so external plugins can hook in via
        // Bukkit's ServicesManager or the AquaClanProvider helper.
        AquaClanAPI api = new AquaClanAPIImpl(this);
        // Sets the static accessor first, so AquaClanProvider.isAvailable() is true from here
        // until onDisable.
        AquaClanProvider.register(api);
        Bukkit.getServicesManager().register(
                AquaClanAPI.class, api, this, ServicePriority.Normal);

        // Started without waiting for loadAll, so the first flushes can happen before every clan
        // is loaded.
        clans.startAutoFlush();
        invites.startAutoSave();
        chatInput.start();

        registerListeners();

        clanCommand = new ClanCommand(this);
        // requireNonNull throws if plugin.yml declares no "clan" command, which aborts the rest of
        // enable.
        Objects.requireNonNull(getCommand("clan")).setExecutor(clanCommand);
        Objects.requireNonNull(getCommand("clan")).setTabCompleter(clanCommand);

        // The PlaceholderAPI expansion is only constructed and registered when a plugin by that
        // name is loaded.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new ClanExpansion(this).register();
            getLogger().info("Hooked into PlaceholderAPI.");
        }

        getLogger().info("AquaClan enabled.");
        updateChecker.check();
    }

    @Override
    public void onDisable() {
        // After this, AquaClanProvider.get() throws IllegalStateException for any caller during or
        // after shutdown.
        AquaClanProvider.unregister();
        // The null checks let shutdown go on when enable stopped partway and later fields were
        // never assigned.
        if (chatInput != null) chatInput.shutdown();
        if (invites != null) invites.shutdown();
        if (profiles != null) profiles.shutdown();
        // Dirty clans are flushed before storage.shutdown so their pending changes are written
        // while the provider is still open.
        if (clans != null) clans.flushDirty();
        if (storage != null) storage.shutdown();
        if (webhook != null) webhook.shutdown();
        if (messages != null) messages.shutdown();
    }

    /**
     * Config files go through ConfigFiles.update with the extra path arguments passed on; each
     * menu file is only extracted when absent, so edited menus are kept.
     */
    private void saveDefaultResources() {
        // Configs go through ConfigFiles.update; menus/*.yml below only get
        // extracted when absent.
        ConfigFiles.update(this, "config.yml", "clan.member-limits.permissions");
        ConfigFiles.update(this, "messages.yml");
        ConfigFiles.update(this, "webhook.yml");
        ConfigFiles.update(this, "level.yml", "rewards");
        saveResourceIfMissing("menus/main.yml");
        saveResourceIfMissing("menus/members.yml");
        saveResourceIfMissing("menus/allies.yml");
        saveResourceIfMissing("menus/rivals.yml");
        saveResourceIfMissing("menus/allylist.yml");
        saveResourceIfMissing("menus/rivallist.yml");
        saveResourceIfMissing("menus/settings.yml");
        saveResourceIfMissing("menus/bans.yml");
        saveResourceIfMissing("menus/clanlist.yml");
        saveResourceIfMissing("menus/leaderboard.yml");
        saveResourceIfMissing("menus/mail.yml");
        saveResourceIfMissing("menus/logger.yml");
        saveResourceIfMissing("menus/banner_editor.yml");
        saveResourceIfMissing("menus/banner_colors.yml");
        saveResourceIfMissing("menus/banner_patterns.yml");
        saveResourceIfMissing("menus/clan_settings.yml");
        saveResourceIfMissing("menus/short.yml");
        saveResourceIfMissing("menus/create.yml");
        saveResourceIfMissing("menus/invites.yml");
        saveResourceIfMissing("menus/invites_sent.yml");
        saveResourceIfMissing("menus/invite_players.yml");
        saveResourceIfMissing("menus/profile.yml");
        saveResourceIfMissing("menus/clans.yml");
        saveResourceIfMissing("menus/tops.yml");
        saveResourceIfMissing("menus/levels.yml");
        saveResourceIfMissing("menus/kills.yml");
        saveResourceIfMissing("menus/deaths.yml");
        saveResourceIfMissing("menus/points.yml");
        saveResourceIfMissing("menus/members_top.yml");
        saveResourceIfMissing("menus/bank.yml");
        saveResourceIfMissing("menus/kdr.yml");
        saveResourceIfMissing("menus/clan_info.yml");
        saveResourceIfMissing("menus/clan_members.yml");
        saveResourceIfMissing("menus/clan_allies.yml");
        saveResourceIfMissing("menus/clan_rivals.yml");
        saveResourceIfMissing("menus/clan_stats.yml");
    }

    /** Extracts a bundled resource only when it is not already on disk. */
    private void saveResourceIfMissing(String path) {
        // saveResource with replace false never overwrites; the exists check also avoids the
        // warning Bukkit logs when the file is already there.
        if (!new File(getDataFolder(), path).exists()) saveResource(path, false);
    }

    /** Re-reads config.yml and rebuilds the settings cache. */
    public void reloadSettings() {
        reloadConfig();
        // Code holding the previous Settings object keeps its old values; only calls to settings()
        // after this see the new ones.
        settings = new Settings(this);
    }

    /** Full reload of config, messages, menus, webhook and level settings. */
    public void reloadAll() {
        // Needs onEnable to have finished, since messages, menus, webhook and levels are
        // dereferenced without null checks; settings are rebuilt first so they are fresh before
        // the other services reload.
        reloadSettings();
        messages.reload();
        menus.reload();
        webhook.reload();
        levels.reload();
    }

    public StorageProvider storageFor(StorageType type) {
        // A new provider instance is built on every call; the default branch covers SQLITE and any
        // other constant.
        return switch (type) {
            case MYSQL -> new MySQL(this);
            case MARIADB -> new MariaDB(this);
            case JSON -> new Json(this);
            default -> new SQLite(this);
        };
    }

    private void registerListeners() {
        Bukkit.getPluginManager().registerEvents(new ConnectionListener(this), this);
        Bukkit.getPluginManager().registerEvents(new ChatInputListener(this), this);
        Bukkit.getPluginManager().registerEvents(new ChatListener(this), this);
        Bukkit.getPluginManager().registerEvents(new CombatListener(this), this);
        Bukkit.getPluginManager().registerEvents(new MenuListener(this), this);
        Bukkit.getPluginManager().registerEvents(new WebhookListener(this), this);
        // The same TeleportManager instance returned by teleports() is registered as a listener,
        // so its event handlers and callers share state.
        Bukkit.getPluginManager().registerEvents(teleports, this);
    }

    // --- accessors ----------------------------------------------------------

    public Settings settings() {
        return settings;
    }

    public UpdateChecker updateChecker() {
        return updateChecker;
    }

    public Scheduler scheduler() {
        return scheduler;
    }

    public MessageService messages() {
        return messages;
    }

    public ClanManager clans() {
        return clans;
    }

    public InviteManager invites() {
        return invites;
    }

    public InviteService inviteService() {
        return inviteService;
    }

    public ChatInputManager chatInput() {
        return chatInput;
    }

    public ChatToggle chatToggle() {
        return chatToggle;
    }

    public Cooldowns cooldowns() {
        return cooldowns;
    }

    public TeleportManager teleports() {
        return teleports;
    }

    public RegroupManager regroups() {
        return regroups;
    }

    public ProfileManager profiles() {
        return profiles;
    }

    public NameCache names() {
        return names;
    }

    public LevelService levels() {
        return levels;
    }

    public MenuRegistry menus() {
        return menus;
    }

    public ClanCommand clanCommand() {
        return clanCommand;
    }

    public VaultHook economy() {
        return economy;
    }

    public WebhookService webhook() {
        return webhook;
    }

    /** Players who spy on every clan chat message. */
    public Set<UUID> chatSpies() {
        return chatSpies;
    }

    /**
     * Global friendly-fire state: the runtime override when set,
     * otherwise the configured value.
     */
    public boolean globalFriendlyFire() {
        // Null means no override; for example, with friendly fire true in config and no toggle
        // yet, this returns true.
        return globalFriendlyFire != null ? globalFriendlyFire : settings.friendlyFire();
    }

    public void toggleGlobalFriendlyFire() {
        // Stores the negated effective value, which fixes the override from then on: with config
        // true, the first call stores false, and a later reload that sets config to false leaves
        // the result false.
        globalFriendlyFire = !globalFriendlyFire();
    }
}
