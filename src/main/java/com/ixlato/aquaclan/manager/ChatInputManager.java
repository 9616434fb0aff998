/*
 * Runs one-shot chat prompts. request opens a per-player session with a deadline, sends the prompt
 * lines and can show a boss bar and a title. submit, cancel, clear or expiry each end the session,
 * and only submit with real text calls the handler. Sessions sit in a concurrent map shared by the
 * once-a-second ticker and whatever threads call submit or clear. start must be called for
 * countdowns and expiry to run; shutdown stops the ticker and clears every session.
 */
package com.ixlato.aquaclan.manager;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.lib.kyori.adventure.bossbar.BossBar;
import com.ixlato.aquaclan.lib.kyori.adventure.title.Title;
import com.ixlato.aquaclan.util.ColorUtil;
import com.ixlato.aquaclan.util.Scheduler;
import com.ixlato.aquaclan.util.Sounds;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class ChatInputManager {

    /**
     * A session is immutable: deadlines are epoch milliseconds, and bar is null when boss bars are
     * disabled.
     */
    private static final class Session {
        private final UUID uuid;
        private final String type;
        private final BiConsumer<Player, String> handler;
        private final long startedAt;
        private final long expiresAt;
        private final BossBar bar;

        private Session(UUID uuid, String type, BiConsumer<Player, String> handler, long startedAt, long expiresAt, BossBar bar) {
            this.uuid = uuid;
            this.type = type;
            this.handler = handler;
            this.startedAt = startedAt;
            this.expiresAt = expiresAt;
            this.bar = bar;
        }
    }

    private static final String DEFAULT_PROMPT = "&#54ADF4&l» &#FFEE00Write your answer in the chat.";
    private static final String DEFAULT_BOSSBAR = "&#54ADF4Write your answer in chat &7(%time%)";
    private static final String DEFAULT_TITLE = "&#FFEE00&lWRITE IN CHAT!";
    private static final String DEFAULT_SUBTITLE = "&7Type your answer";

    private final AquaClan plugin;
    private final Map<UUID, Session> sessions = new ConcurrentHashMap<>();

    /**
     * The ticker is null before start and after shutdown.
     */
    private Scheduler.Task ticker;

    public ChatInputManager(AquaClan plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // A 20-tick delay and period fire about once per second at the standard 20 ticks per
        // second.
        this.ticker = plugin.scheduler().globalTimer(this::tick, 20L, 20L);
    }

    public void shutdown() {
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
        // ConcurrentHashMap allows removal while iterating its key set, so clear can run inside
        // this loop.
        for (UUID uuid : sessions.keySet()) {
            clear(uuid);
        }
    }

    public boolean waiting(UUID uuid) {
        return sessions.containsKey(uuid);
    }

    public void request(Player player, String type, BiConsumer<Player, String> handler) {
        // An older session is replaced quietly: its bar and title are hidden, but no cancel
        // message is sent.
        clear(player.getUniqueId());

        // The timeout has a floor of five seconds, so a configured 3 becomes 5, while 60 gives a
        // deadline 60000 ms away.
        long seconds = Math.max(5L, plugin.settings().inputTimeoutSeconds());
        long now = System.currentTimeMillis();
        BossBar bar = createBar(player, type, seconds);
        Session session = new Session(player.getUniqueId(), type, handler, now, now + seconds * 1000L, bar);
        // The session is stored before the prompt goes out, so waiting already reports true when
        // the player starts typing.
        sessions.put(player.getUniqueId(), session);

        player.closeInventory();

        // If the type has no configured prompt lines, the single default prompt is used.
        List<String> prompt = plugin.messages().rawList("input." + type + ".prompt");
        if (prompt.isEmpty()) {
            plugin.messages().sendLine(player, DEFAULT_PROMPT);
        } else {
            for (String line : prompt) {
                plugin.messages().sendLine(player, line);
            }
        }

        showTitle(player, type);
        playSound(player, plugin.settings().inputSoundOpen());
    }

    public boolean submit(Player player, String message) {
        // Removing the session claims it, so only one of submit, cancel, clear or expiry ends a
        // given session.
        Session session = sessions.remove(player.getUniqueId());
        if (session == null) {
            return false;
        }
        hide(player, session);

        // Null counts as empty. A true return means a session was consumed, even when the input
        // was rejected and the handler never ran.
        String input = message == null ? "" : message.trim();
        if (input.isEmpty()) {
            plugin.messages().send(player, "input.empty");
            playSound(player, plugin.settings().inputSoundCancel());
            return true;
        }
        // The whole trimmed input must equal a cancel word, ignoring case, so "CANCEL" matches
        // "cancel" but "cancel it" does not.
        for (String word : plugin.settings().inputCancelWords()) {
            if (input.equalsIgnoreCase(word)) {
                plugin.messages().send(player, "input.cancelled");
                playSound(player, plugin.settings().inputSoundCancel());
                return true;
            }
        }

        playSound(player, plugin.settings().inputSoundSuccess());
        // The handler runs after the session is removed, so it can call request again to chain
        // another prompt.
        session.handler.accept(player, input);
        return true;
    }

    public boolean cancel(Player player) {
        Session session = sessions.remove(player.getUniqueId());
        if (session == null) {
            return false;
        }
        hide(player, session);
        plugin.messages().send(player, "input.cancelled");
        playSound(player, plugin.settings().inputSoundCancel());
        return true;
    }

    public void clear(UUID uuid) {
        Session session = sessions.remove(uuid);
        if (session == null) {
            return;
        }
        // For an offline player the session is dropped without hiding anything.
        Player player = Bukkit.getPlayer(uuid);
        if (player != null) {
            hide(player, session);
        }
    }

    private void tick() {
        if (sessions.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        for (Session session : sessions.values()) {
            Player player = Bukkit.getPlayer(session.uuid);
            // Sessions of players who left are dropped silently, with no message or sound.
            if (player == null || !player.isOnline()) {
                sessions.remove(session.uuid, session);
                continue;
            }
            // Expiry is checked once a second, so a prompt can outlive its deadline by up to a
            // second.
            // The two-argument remove leaves a session that submit already took, or a newer
            // chained one, alone.
            if (now >= session.expiresAt) {
                if (!sessions.remove(session.uuid, session)) continue;
                hide(player, session);
                plugin.messages().send(player, "input.expired");
                playSound(player, plugin.settings().inputSoundCancel());
                continue;
            }
            if (session.bar != null) {
                // Example: for a 30 s prompt with 12400 ms left, the text shows 00:12 and progress
                // is 12400/30000, about 0.41. The total is at least 1 to avoid division by zero,
                // and progress is clamped to 0..1.
                long remaining = session.expiresAt - now;
                long total = Math.max(1L, (session.expiresAt - session.startedAt));
                session.bar.name(ColorUtil.parse(barText(session.type, remaining / 1000L)));
                session.bar.progress(Math.max(0f, Math.min(1f, remaining / (float) total)));
            }
        }
    }

    private BossBar createBar(Player player, String type, long seconds) {
        // When boss bars are disabled this returns null; hide and tick check for null and skip the
        // bar.
        if (!plugin.settings().inputBossBar()) {
            return null;
        }
        BossBar bar = BossBar.bossBar(
                ColorUtil.parse(barText(type, seconds)),
                1f,
                barColor(plugin.settings().inputBossBarColor()),
                barOverlay(plugin.settings().inputBossBarStyle()));
        plugin.messages().audiences().player(player).showBossBar(bar);
        return bar;
    }

    private void hide(Player player, Session session) {
        if (session.bar != null) {
            plugin.messages().audiences().player(player).hideBossBar(session.bar);
        }
        if (plugin.settings().inputTitle()) {
            plugin.messages().audiences().player(player).clearTitle();
        }
    }

    private void showTitle(Player player, String type) {
        if (!plugin.settings().inputTitle()) {
            return;
        }
        String title = text("input." + type + ".title", DEFAULT_TITLE);
        String subtitle = text("input." + type + ".subtitle", DEFAULT_SUBTITLE);
        // The fade and stay settings are in ticks and converted at 50 ms each, so 10 ticks becomes
        // 500 ms.
        Title.Times times = Title.Times.times(
                Duration.ofMillis(plugin.settings().inputTitleFadeIn() * 50L),
                Duration.ofMillis(plugin.settings().inputTitleStay() * 50L),
                Duration.ofMillis(plugin.settings().inputTitleFadeOut() * 50L));
        plugin.messages().audiences().player(player).showTitle(
                Title.title(ColorUtil.parse(title), ColorUtil.parse(subtitle), times));
    }

    private String barText(String type, long remainingSeconds) {
        return text("input." + type + ".bossbar", DEFAULT_BOSSBAR).replace("%time%", format(remainingSeconds));
    }

    private String text(String path, String fallback) {
        // Returns the fallback when the message path is absent.
        return plugin.messages().has(path) ? plugin.messages().format(path) : fallback;
    }

    private String format(long seconds) {
        // Example: 125 gives "02:05". Negative values show as 00:00, and minutes are not capped,
        // so 3600 gives "60:00".
        long safe = Math.max(0, seconds);
        return String.format(Locale.ROOT, "%02d:%02d", safe / 60, safe % 60);
    }

    private BossBar.Color barColor(String name) {
        try {
            // An unrecognized name falls back to BLUE instead of failing.
            return BossBar.Color.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            return BossBar.Color.BLUE;
        }
    }

    private BossBar.Overlay barOverlay(String name) {
        try {
            return BossBar.Overlay.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            return BossBar.Overlay.PROGRESS;
        }
    }

    private void playSound(Player player, String name) {
        Sounds.play(player, name);
    }
}
