/*
 * Reads every setting from the plugin's loaded config once, in the constructor, into final fields,
 * and uses a hard-coded default for each missing key. The accessors then hand those values out, so
 * later edits to the config are not seen by an instance that already exists. Some values are
 * normalised at load time: blacklist entries and some map keys are lower-cased, two numbers are
 * clamped, and an empty cancel-word list falls back to one word. A few helpers, hasClan, noClan,
 * customTagFormatPermission, permissionLimit and isWorldEnabled, work out answers from the stored
 * maps and lists instead of returning a field as is.
 */
package com.ixlato.aquaclan.util.config;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.database.StorageType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Read-only view over the plugin config.
 */
public final class Settings {

    private final StorageType storageType;
    private final String mysqlHost;
    private final int mysqlPort;
    private final String mysqlDatabase;
    private final String mysqlUsername;
    private final String mysqlPassword;
    private final boolean mysqlSsl;

    private final int nameMinLength;
    private final int nameMaxLength;
    private final String namePattern;
    private final List<String> blacklistedNames;
    private final String tagDefaultColor;
    private final boolean customTagEnabled;
    private final String customTagPermission;
    private final int customTagMinLength;
    private final int customTagMaxLength;
    private final int customTagMaxRawLength;
    private final Map<String, String> customTagFormats;
    private final int memberLimitDefault;
    private final Map<String, Integer> memberLimitPermissions;
    private final int maxHomes;
    private final int maxAllies;
    private final boolean friendlyFire;

    private final boolean chatEnabled;
    private final String chatFormat;

    private final int homeCooldownSeconds;
    private final int homeWarmupSeconds;
    private final boolean homeCancelOnMove;

    private final int createCooldownSeconds;
    private final boolean disbandConfirm;
    private final int disbandCooldownSeconds;

    private final String bannerPermission;
    private final int bannerMaxLayers;
    private final boolean updateNotify;

    private final String hasClanWith;
    private final String hasClanWithout;
    private final Map<String, String> noClanPlaceholders;

    private final int pointsPerKill;
    private final int pointsPerDeath;
    private final int rivalKillBonus;
    private final int allyKillPenalty;

    private final int inviteExpireSeconds;
    private final int inviteMaxPending;
    private final int inviteMaxPerClan;
    private final boolean inviteJoinNotify;

    private final int inputTimeoutSeconds;
    private final List<String> inputCancelWords;
    private final boolean inputBossBar;
    private final String inputBossBarColor;
    private final String inputBossBarStyle;
    private final boolean inputTitle;
    private final int inputTitleFadeIn;
    private final int inputTitleStay;
    private final int inputTitleFadeOut;
    private final String inputSoundOpen;
    private final String inputSoundSuccess;
    private final String inputSoundCancel;
    private final int topLimit;

    private final boolean economyEnabled;
    private final double createCost;
    private final double inviteCost;
    private final double costCustomTag;
    private final double costRename;
    private final double costSetHome;
    private final double costBannerGive;

    private final List<String> enabledWorlds;

    public Settings(AquaClan plugin) {
        FileConfiguration c = plugin.getConfig();

        // The raw string, or SQLITE when the key is absent, goes to StorageType.fromString, which
        // decides how any other text is mapped.
        this.storageType = StorageType.fromString(c.getString("storage.type", "SQLITE"));
        this.mysqlHost = c.getString("storage.mysql.host", "localhost");
        this.mysqlPort = c.getInt("storage.mysql.port", 3306);
        this.mysqlDatabase = c.getString("storage.mysql.database", "aquaclan");
        this.mysqlUsername = c.getString("storage.mysql.username", "root");
        this.mysqlPassword = c.getString("storage.mysql.password", "");
        this.mysqlSsl = c.getBoolean("storage.mysql.ssl", false);

        this.nameMinLength = c.getInt("clan.name.min-length", 3);
        this.nameMaxLength = c.getInt("clan.name.max-length", 10);
        this.namePattern = c.getString("clan.name.pattern", "^[a-zA-Z0-9]+$");
        // Entries are lower-cased with Locale.ROOT, so the result does not depend on the server's
        // default locale; for example "Admin" is stored as "admin". A name is therefore only
        // matched if it is lower-cased the same way.
        this.blacklistedNames = c.getStringList("clan.name.blacklist").stream()
                .map(n -> n.toLowerCase(Locale.ROOT))
                .collect(Collectors.toList());
        this.tagDefaultColor = c.getString("clan.tag.default-color", "&#54ADF4");
        this.customTagEnabled = c.getBoolean("clan.tag.custom.enabled", true);
        this.customTagPermission = c.getString("clan.tag.custom.permission", "aquaclan.clan.tag.custom");
        this.customTagMinLength = c.getInt("clan.tag.custom.min-length", 3);
        this.customTagMaxLength = c.getInt("clan.tag.custom.max-length", 16);
        this.customTagMaxRawLength = c.getInt("clan.tag.custom.max-raw-length", 256);
        // Keys are format names, lower-cased, and values are permission nodes. Only the direct
        // children of the section are read (getKeys(false)), and the LinkedHashMap keeps them in
        // config order.
        Map<String, String> formats = new LinkedHashMap<>();
        ConfigurationSection formatSection = c.getConfigurationSection("clan.tag.custom.formats");
        if (formatSection != null) {
            for (String key : formatSection.getKeys(false)) {
                formats.put(key.toLowerCase(Locale.ROOT), formatSection.getString(key, ""));
            }
        }
        this.customTagFormats = formats;
        this.memberLimitDefault = c.getInt("clan.member-limits.default", 4);
        // getKeys(true) walks the whole subtree, and section nodes are skipped, so only leaves
        // become entries, each keyed by its full dotted path. For example, a leaf written as
        // "aquaclan.limit.8: 8" is split by the config into nested sections, and it comes back as
        // the key "aquaclan.limit.8" with the value 8, which is used as a permission node. A leaf
        // that is not an integer reads as 0.
        this.memberLimitPermissions = new LinkedHashMap<>();
        ConfigurationSection limits = c.getConfigurationSection("clan.member-limits.permissions");
        if (limits != null) {
            for (String key : limits.getKeys(true)) {
                if (!limits.isConfigurationSection(key)) {
                    this.memberLimitPermissions.put(key, limits.getInt(key));
                }
            }
        }
        this.maxHomes = c.getInt("clan.max-homes", 1);
        this.maxAllies = c.getInt("clan.max-allies", 0);
        this.friendlyFire = c.getBoolean("clan.friendly-fire", false);

        this.chatEnabled = c.getBoolean("clan.chat.enabled", true);
        this.chatFormat = c.getString("clan.chat.format", "&#54ADF4&lCLAN &7» %clan% &8• &f%player%&7: &f%message%");

        this.homeCooldownSeconds = c.getInt("clan.home.cooldown-seconds", 5);
        this.homeWarmupSeconds = c.getInt("clan.home.warmup-seconds", 3);
        this.homeCancelOnMove = c.getBoolean("clan.home.cancel-on-move", true);

        this.createCooldownSeconds = c.getInt("clan.create.cooldown-seconds", 0);
        this.disbandConfirm = c.getBoolean("clan.disband.confirm", true);
        this.disbandCooldownSeconds = c.getInt("clan.disband.cooldown-seconds", 0);

        this.bannerPermission = c.getString("clan.banner.permission", "aquaclan.clan.leader.custom.banner");
        // The value is clamped to the range 1 to 16: a configured 0 becomes 1, 20 becomes 16, and
        // 6 stays 6.
        this.bannerMaxLayers = Math.max(1, Math.min(16, c.getInt("clan.banner.max-layers", 6)));
        // "update-notify" wins when it holds a boolean. Otherwise "update-notification" is read,
        // and if neither is set the result is true.
        this.updateNotify = c.getBoolean("update-notify", c.getBoolean("update-notification", true));

        this.hasClanWith = c.getString("placeholders.has-clan.with-clan", "Yes");
        this.hasClanWithout = c.getString("placeholders.has-clan.without-clan", "No");
        // Keys are lower-cased here, but noClan looks them up without lower-casing, so callers
        // must pass lower-case identifiers.
        Map<String, String> noClan = new LinkedHashMap<>();
        ConfigurationSection noClanSection = c.getConfigurationSection("placeholders.no-clan");
        if (noClanSection != null) {
            for (String key : noClanSection.getKeys(false)) {
                noClan.put(key.toLowerCase(Locale.ROOT), noClanSection.getString(key, ""));
            }
        }
        this.noClanPlaceholders = noClan;

        this.pointsPerKill = c.getInt("points.per-kill", 10);
        this.pointsPerDeath = c.getInt("points.per-death", 0);
        this.rivalKillBonus = c.getInt("points.rival-kill-bonus", 5);
        this.allyKillPenalty = c.getInt("points.ally-kill-penalty", 15);

        // The default of 604800 seconds is seven days.
        this.inviteExpireSeconds = c.getInt("invites.expire-seconds", 604800);
        this.inviteMaxPending = c.getInt("invites.max-pending", 15);
        this.inviteMaxPerClan = c.getInt("invites.max-per-clan", 20);
        this.inviteJoinNotify = c.getBoolean("invites.notify-on-join", true);

        this.inputTimeoutSeconds = c.getInt("chat-input.timeout-seconds", 60);
        List<String> cancelWords = c.getStringList("chat-input.cancel-words");
        // getStringList gives an empty list both when the key is missing and when the list is
        // empty. Either way the result becomes the single word "cancel", so this list is never
        // empty. Unlike the blacklist, its words are not lower-cased.
        this.inputCancelWords = cancelWords.isEmpty() ? Collections.singletonList("cancel") : cancelWords;
        this.inputBossBar = c.getBoolean("chat-input.bossbar.enabled", true);
        this.inputBossBarColor = c.getString("chat-input.bossbar.color", "BLUE");
        this.inputBossBarStyle = c.getString("chat-input.bossbar.style", "PROGRESS");
        this.inputTitle = c.getBoolean("chat-input.title.enabled", true);
        this.inputTitleFadeIn = c.getInt("chat-input.title.fade-in", 5);
        this.inputTitleStay = c.getInt("chat-input.title.stay", 60);
        this.inputTitleFadeOut = c.getInt("chat-input.title.fade-out", 10);
        this.inputSoundOpen = c.getString("chat-input.sounds.open", "BLOCK_NOTE_BLOCK_PLING");
        this.inputSoundSuccess = c.getString("chat-input.sounds.success", "ENTITY_PLAYER_LEVELUP");
        this.inputSoundCancel = c.getString("chat-input.sounds.cancel", "BLOCK_NOTE_BLOCK_BASS");

        // The value is never below 1: a configured 0 or -5 becomes 1, while larger values pass
        // through unchanged.
        this.topLimit = Math.max(1, c.getInt("menu.top-limit", 200));

        this.economyEnabled = c.getBoolean("economy.enabled", false);
        this.createCost = c.getDouble("economy.create-cost", 0);
        this.inviteCost = c.getDouble("economy.costs.invite", 0);
        this.costCustomTag = c.getDouble("economy.costs.custom-tag", 0);
        this.costRename = c.getDouble("economy.costs.rename", 0);
        this.costSetHome = c.getDouble("economy.costs.sethome", 0);
        this.costBannerGive = c.getDouble("economy.costs.banner-give", 0);

        // An empty or missing list means every world is enabled; see isWorldEnabled.
        this.enabledWorlds = c.getStringList("worlds");
    }

    // storage
    public StorageType storageType() {
        return storageType;
    }

    public String mysqlHost() {
        return mysqlHost;
    }

    public int mysqlPort() {
        return mysqlPort;
    }

    public String mysqlDatabase() {
        return mysqlDatabase;
    }

    public String mysqlUsername() {
        return mysqlUsername;
    }

    public String mysqlPassword() {
        return mysqlPassword;
    }

    public boolean mysqlSsl() {
        return mysqlSsl;
    }

    // clan rules
    public int nameMinLength() {
        return nameMinLength;
    }

    public int nameMaxLength() {
        return nameMaxLength;
    }

    public String namePattern() {
        return namePattern;
    }

    /**
     * The entries are already lower-cased by the constructor.
     */
    public List<String> blacklistedNames() {
        return blacklistedNames;
    }

    public String tagDefaultColor() {
        return tagDefaultColor;
    }

    public boolean updateNotify() {
        return updateNotify;
    }

    /** Config-driven text telling whether a player has a clan. */
    public String hasClan(boolean value) {
        return value ? hasClanWith : hasClanWithout;
    }

    /** Configured placeholder text for players without a clan, or empty when not set. */
    public String noClan(String identifier) {
        // The lookup is exact and case-sensitive against the lower-cased keys. An identifier that
        // was never configured gives "" and not null.
        String value = noClanPlaceholders.get(identifier);
        return value == null ? "" : value;
    }

    public boolean customTagEnabled() {
        return customTagEnabled;
    }

    public String customTagPermission() {
        return customTagPermission;
    }

    public int customTagMinLength() {
        return customTagMinLength;
    }

    public int customTagMaxLength() {
        return customTagMaxLength;
    }

    public int customTagMaxRawLength() {
        return customTagMaxRawLength;
    }

    /** The permission guarding a tag format, or null when the format is open. */
    public String customTagFormatPermission(String format) {
        // Returns null both for a format mapped to an empty string and for a format that is not in
        // the map at all, so the two cases look the same to the caller. The lookup key must be
        // lower-case to match.
        String permission = customTagFormats.get(format);
        return permission == null || permission.isEmpty() ? null : permission;
    }

    /**
     * Returns only the configured default, whatever permissions the player holds. The
     * permission-based value comes from permissionLimit.
     */
    public int maxMembers() {
        return memberLimitDefault;
    }

    /** Highest member limit granted by a permission the player holds. */
    public int permissionLimit(Player player) {
        // Starts at 0, so a player holding none of the listed nodes gets 0. Every entry is checked
        // and the largest granted value wins: if a player holds nodes mapped to 8 and 12, the
        // result is 12, whatever order the config lists them in.
        int limit = 0;
        for (Map.Entry<String, Integer> entry : memberLimitPermissions.entrySet()) {
            if (player.hasPermission(entry.getKey())) {
                limit = Math.max(limit, entry.getValue());
            }
        }
        return limit;
    }

    public int maxHomes() {
        return maxHomes;
    }

    public int maxAllies() {
        return maxAllies;
    }

    public boolean friendlyFire() {
        return friendlyFire;
    }

    // chat
    public boolean chatEnabled() {
        return chatEnabled;
    }

    public String chatFormat() {
        return chatFormat;
    }

    // cooldowns / timers
    public int homeCooldownSeconds() {
        return homeCooldownSeconds;
    }

    public int homeWarmupSeconds() {
        return homeWarmupSeconds;
    }

    public boolean homeCancelOnMove() {
        return homeCancelOnMove;
    }

    public int createCooldownSeconds() {
        return createCooldownSeconds;
    }

    public boolean disbandConfirm() {
        return disbandConfirm;
    }

    public int disbandCooldownSeconds() {
        return disbandCooldownSeconds;
    }

    // options
    public String bannerPermission() {
        return bannerPermission;
    }

    public int bannerMaxLayers() {
        return bannerMaxLayers;
    }

    public int pointsPerKill() {
        return pointsPerKill;
    }

    public int pointsPerDeath() {
        return pointsPerDeath;
    }

    public int rivalKillBonus() {
        return rivalKillBonus;
    }

    public int allyKillPenalty() {
        return allyKillPenalty;
    }

    public boolean economyEnabled() {
        return economyEnabled;
    }

    public double createCost() {
        return createCost;
    }

    public double inviteCost() {
        return inviteCost;
    }

    public int inviteExpireSeconds() {
        return inviteExpireSeconds;
    }

    public int inviteMaxPending() {
        return inviteMaxPending;
    }

    public int inviteMaxPerClan() {
        return inviteMaxPerClan;
    }

    public boolean inviteJoinNotify() {
        return inviteJoinNotify;
    }

    public int inputTimeoutSeconds() {
        return inputTimeoutSeconds;
    }

    /**
     * Never empty, because the constructor falls back to "cancel".
     */
    public List<String> inputCancelWords() {
        return inputCancelWords;
    }

    public boolean inputBossBar() {
        return inputBossBar;
    }

    public String inputBossBarColor() {
        return inputBossBarColor;
    }

    public String inputBossBarStyle() {
        return inputBossBarStyle;
    }

    public boolean inputTitle() {
        return inputTitle;
    }

    public int inputTitleFadeIn() {
        return inputTitleFadeIn;
    }

    public int inputTitleStay() {
        return inputTitleStay;
    }

    public int inputTitleFadeOut() {
        return inputTitleFadeOut;
    }

    public String inputSoundOpen() {
        return inputSoundOpen;
    }

    public String inputSoundSuccess() {
        return inputSoundSuccess;
    }

    public String inputSoundCancel() {
        return inputSoundCancel;
    }

    public int topLimit() {
        return topLimit;
    }

    public double costCustomTag() {
        return costCustomTag;
    }

    public double costRename() {
        return costRename;
    }

    public double costSetHome() {
        return costSetHome;
    }

    public double costBannerGive() {
        return costBannerGive;
    }

    public boolean isWorldEnabled(String world) {
        // An empty list enables all worlds. Otherwise the world name must equal a listed entry
        // exactly, including case.
        return enabledWorlds.isEmpty() || enabledWorlds.contains(world);
    }
}
