package com.ixlato.aquaclan.util;

import com.ixlato.aquaclan.AquaClan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.entity.Player;

/**
 * Checks the SpigotMC resource API asynchronously and, when the remote version differs from the
 * running one, logs a console notice and lets {@link #announce(Player)} notify admins.
 *
 * <p>Uses the legacy {@code update.php} endpoint, a single GET that returns the latest version as
 * plain text. Any network failure is swallowed silently.
 */
public final class UpdateChecker {

    /**
     * The same resource id feeds both the API query and the download page link.
     */
    private static final int RESOURCE_ID = 136918;
    private static final String API = "https://api.spigotmc.org/legacy/update.php?resource=" + RESOURCE_ID;
    private static final String PAGE = "https://www.spigotmc.org/resources/" + RESOURCE_ID + "/";
    private static final String PERMISSION = "aquaclan.admin";

    private final AquaClan plugin;
    /** Remote version string when it differs from the running one, else {@code null}. */
    private volatile String latest;

    public UpdateChecker(AquaClan plugin) {
        this.plugin = plugin;
    }

    /** Fire the async check (no-op when {@code update-notify} is disabled). */
    public void check() {
        // The setting is read when the check starts.
        if (!plugin.settings().updateNotify()) return;
        plugin.scheduler().async(() -> {
            String remote = fetch();
            // On a failed or empty fetch, latest stays null and announce stays silent.
            if (remote == null || remote.isEmpty()) return;
            // Any case-insensitive difference counts, not only a higher remote version.
            if (!remote.equalsIgnoreCase(current())) {
                // Written on the async thread and read by announce on another, hence the volatile
                // field.
                latest = remote;
                console(remote);
            }
        });
    }

    private void console(String remote) {
        plugin.messages().audiences().console()
                .sendMessage(ColorUtil.parse("&#54ADF4[" + plugin.getDescription().getName() + "] "
                + "&fThere is a newer plugin version available: " + remote
                + ", you're on: " + current()));
    }

    /** Notify an admin after a check found a new version (no-op otherwise or without permission). */
    public void announce(Player player) {
        // Read once, so the null check and the message use the same value.
        String remote = latest;
        // updateNotify is checked again, so turning it off after a check silences announcements.
        if (remote == null || !plugin.settings().updateNotify()
                || !player.hasPermission(PERMISSION)) {
            return;
        }
        send(player, "");
        send(player, "  &#54ADF4&l" + plugin.getDescription().getName()
                + " &fA new version is available!");
        send(player, "  &f[Updated] Your version: &#FF3F3F" + current()
                + " &f| Latest: &#54ADF4" + remote);
        send(player, "");
        send(player, "  &fDownload it here:");
        send(player, "  &7" + PAGE);
        send(player, "");
    }

    private String current() {
        return plugin.getDescription().getVersion();
    }

    private void send(Player player, String line) {
        plugin.messages().audiences().player(player).sendMessage(ColorUtil.parse(line));
    }

    /** Perform the GET and return the trimmed first line, or {@code null} on any failure. */
    private String fetch() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(API).openConnection();
            connection.setRequestMethod("GET");
            // Connect and read each give up after 5 seconds, so a stalled host cannot hold the
            // async task indefinitely.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("User-Agent", "AquaClan-UpdateChecker");
            // Any non-200 reply is treated as no result.
            if (connection.getResponseCode() != 200) return null;
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line = reader.readLine();
                // Only the first line is used, trimmed.
                return line == null ? null : line.trim();
            }
        } catch (IOException ignored) {
            // Network unavailable / rate-limited: fail silently.
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early non-200 return.
                connection.disconnect();
            }
        }
    }
}
