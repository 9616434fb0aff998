package com.ixlato.aquaclan.util;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.api.Clan;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Posts clan events to a Discord-style webhook configured in {@code webhook.yml}.
 *
 * <p>Each event key has its own section under {@code events} (enabled, message, optional title,
 * colour and URL). The JSON body is built on the calling thread; the HTTP POST runs on a single
 * daemon thread, so events are delivered in the order they happened and the main thread never
 * waits on the network. Delivery failures are only logged.
 */
public final class WebhookService {

    /** HTML escaping is off, so characters such as < > & reach the webhook as typed. */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Duration TIMEOUT = Duration.ofSeconds(10);

    private final AquaClan plugin;
    private final File file;
    /**
     * HTTP/1.1 because plain-http endpoints may not understand the HTTP/2 upgrade; Discord
     * accepts both.
     */
    private final HttpClient client = HttpClient.newBuilder()
            .version(HttpClient.Version.HTTP_1_1)
            .connectTimeout(TIMEOUT)
            .build();
    private final ExecutorService executor;
    /** Swapped whole by reload, so send always reads one consistent file. */
    private volatile YamlConfiguration config;

    public WebhookService(AquaClan plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "webhook.yml");
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "AquaClan-Webhook");
            t.setDaemon(true);
            return t;
        });
        reload();
    }

    /** Re-reads webhook.yml. */
    public void reload() {
        config = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Sends the message configured for {@code eventKey}. {@code pairs} are placeholder/value
     * pairs such as {@code "%player%", name}; the clan's own placeholders ({@code %clan%},
     * {@code %clan_tag%}, {@code %clan_leader%}, {@code %clan_members%}, {@code %clan_level%},
     * {@code %clan_points%}) are applied after them. Nothing is sent while the service, the event
     * or its message is off or empty, or no URL is set.
     */
    public void send(String eventKey, Clan clan, String... pairs) {
        YamlConfiguration c = config;
        if (!c.getBoolean("enabled", false)) return;
        ConfigurationSection event = c.getConfigurationSection("events." + eventKey);
        if (event == null || !event.getBoolean("enabled", false)) return;
        // The event's own URL wins over the shared one.
        String url = event.getString("url", "");
        if (url.isEmpty()) url = c.getString("url", "");
        String message = event.getString("message", "");
        if (url.isEmpty() || message.isEmpty()) return;

        JsonObject body = new JsonObject();
        String username = c.getString("username", "");
        if (!username.isEmpty()) body.addProperty("username", username);
        String avatar = c.getString("avatar-url", "");
        if (!avatar.isEmpty()) body.addProperty("avatar_url", avatar);

        if (c.getBoolean("embed", true)) {
            JsonObject embed = new JsonObject();
            String title = apply(event.getString("title", ""), clan, pairs);
            if (!title.isEmpty()) embed.addProperty("title", title);
            embed.addProperty("description", apply(message, clan, pairs));
            Integer color = color(event.getString("color", c.getString("color", "#54ADF4")));
            if (color != null) embed.addProperty("color", color);
            JsonArray embeds = new JsonArray();
            embeds.add(embed);
            body.add("embeds", embeds);
        } else {
            body.addProperty("content", apply(message, clan, pairs));
        }
        post(eventKey, url, GSON.toJson(body));
    }

    /** A player's name for webhook text; null (no player, e.g. the console) gives the configured text. */
    public String name(UUID uuid) {
        if (uuid == null) return config.getString("unknown-player", "Console");
        return plugin.names().get(uuid);
    }

    /** Stops taking new posts and waits up to 5 seconds for the queued ones. */
    public void shutdown() {
        executor.shutdown();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    private String apply(String text, Clan clan, String... pairs) {
        if (text.isEmpty()) return text;
        // The event's pairs first, then the clan's own placeholders.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            text = text.replace(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return text
                .replace("%clan%", clan.name())
                .replace("%clan_tag%", clan.hasTag() ? ColorUtil.strip(clan.tag()) : clan.name())
                .replace("%clan_leader%", name(clan.leader()))
                .replace("%clan_members%", String.valueOf(clan.size()))
                .replace("%clan_level%", String.valueOf(clan.level()))
                .replace("%clan_points%", String.valueOf(clan.points()));
    }

    /** {@code #RRGGBB} (or {@code RRGGBB}) as the integer Discord expects; null when invalid. */
    private static Integer color(String hex) {
        String digits = hex.startsWith("#") ? hex.substring(1) : hex;
        try {
            return Integer.parseInt(digits, 16);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private void post(String eventKey, String url, String json) {
        HttpRequest request;
        try {
            request = HttpRequest.newBuilder(URI.create(url))
                    .timeout(TIMEOUT)
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8))
                    .build();
        } catch (IllegalArgumentException ex) {
            plugin.getLogger().warning("Invalid webhook URL for '" + eventKey + "': " + url);
            return;
        }
        executor.execute(() -> {
            try {
                HttpResponse<Void> response = client.send(request, HttpResponse.BodyHandlers.discarding());
                if (response.statusCode() / 100 != 2) {
                    plugin.getLogger().warning("Webhook '" + eventKey + "' answered HTTP " + response.statusCode());
                }
            } catch (IOException ex) {
                // One line per failure: an unreachable endpoint would otherwise print a stack
                // trace for every event.
                plugin.getLogger().warning("Failed to send webhook '" + eventKey + "': " + ex);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        });
    }
}
