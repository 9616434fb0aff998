package com.ixlato.aquaclan.util.config;

import com.ixlato.aquaclan.lib.boostedyaml.YamlDocument;
import com.ixlato.aquaclan.lib.boostedyaml.dvs.versioning.BasicVersioning;
import com.ixlato.aquaclan.lib.boostedyaml.libs.org.snakeyaml.engine.v2.common.ScalarStyle;
import com.ixlato.aquaclan.lib.boostedyaml.libs.org.snakeyaml.engine.v2.nodes.Tag;
import com.ixlato.aquaclan.lib.boostedyaml.settings.dumper.DumperSettings;
import com.ixlato.aquaclan.lib.boostedyaml.settings.general.GeneralSettings;
import com.ixlato.aquaclan.lib.boostedyaml.settings.loader.LoaderSettings;
import com.ixlato.aquaclan.lib.boostedyaml.settings.updater.UpdaterSettings;
import com.ixlato.aquaclan.lib.boostedyaml.utils.format.NodeRole;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps the on-disk config files in sync with the version shipped in the jar.
 */
public final class ConfigFiles {

    private static final String VERSION = "version";
    private static final Pattern PLAIN = Pattern.compile("(?!(?i:y|n|yes|no|on|off|true|false)$)[A-Za-z0-9_]+");

    /**
     * Merges in newly added keys but keeps the user's values and comments intact.
     * Routes listed in {@code ignored} are registered as ignored routes for the updater.
     */
    public static void update(JavaPlugin plugin, String name, String... ignored) {
        // A missing file is filled with the jar copy and no merge runs; the false flag keeps
        // saveResource from overwriting a file that already exists.
        File file = new File(plugin.getDataFolder(), name);
        if (!file.exists()) {
            plugin.saveResource(name, false);
            return;
        }
        // The version read from the jar copy tags the ignored routes below; with no version there,
        // the file on disk is left as it is.
        String version = defaultsVersion(plugin, name);
        if (version == null) {
            return;
        }

        UpdaterSettings.Builder updater = UpdaterSettings.builder()
                .setVersioning(new BasicVersioning(VERSION))
                .setKeepAll(true);
        // Each ignored route is registered under the jar copy's version and uses '.' as the
        // separator, so a nested key is written as "clan.tag".
        for (String route : ignored) {
            updater.addIgnoredRoute(version, route, '.');
        }

        DumperSettings dumper = DumperSettings.builder()
                .setIndentation(2)
                .setIndicatorIndentation(2)
                // single-quote string values containing anything besides letters, digits and underscores,
                // and words such as Yes or off that the server's YAML would read back as booleans
                .setScalarFormatter((tag, value, role, def) ->
                        Tag.STR.equals(tag) && role == NodeRole.VALUE && def == ScalarStyle.PLAIN
                                && !PLAIN.matcher(value).matches()
                                ? ScalarStyle.SINGLE_QUOTED : def)
                .build();

        // The resource is opened a second time because defaultsVersion closes its own stream. A
        // missing resource ends the method without a message.
        try (InputStream defaults = plugin.getResource(name)) {
            if (defaults == null) {
                return;
            }
            YamlDocument doc = YamlDocument.create(file, defaults,
                    GeneralSettings.builder().setUseDefaults(false).build(),
                    LoaderSettings.builder().setAutoUpdate(true).build(),
                    dumper,
                    updater.build());
            // store the version as a number if it was written as text
            if (doc.get(VERSION) instanceof String) {
                // Integer.parseInt throws NumberFormatException for a version such as "1.2". That
                // is a RuntimeException, so it ends up in the warning below.
                doc.set(VERSION, Integer.parseInt(version));
                doc.save();
            }
        } catch (IOException | RuntimeException ex) {
            // Failures are only logged, so the caller carries on even when the merge or save
            // fails.
            plugin.getLogger().log(Level.WARNING, "Failed to update " + name, ex);
        }
    }

    /**
     * Returns the jar copy's "version" value as text, or null when the resource is absent, cannot
     * be read, or has no version key.
     */
    private static String defaultsVersion(JavaPlugin plugin, String name) {
        try (InputStream stream = plugin.getResource(name)) {
            if (stream == null) {
                return null;
            }
            YamlConfiguration conf = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(stream, StandardCharsets.UTF_8));
            return conf.getString(VERSION);
        } catch (IOException ex) {
            return null;
        }
    }
}
