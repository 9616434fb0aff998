// Stand-in for the PlaceholderAPI plug-in: the registry of placeholder expansions.
package standin;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * The built-in plug-in "PlaceholderAPI": resolves %identifier_params% through the registered
 * expansions (identifier ignoring case). Unknown placeholders, and those an expansion answers with
 * null, stay as written.
 */
public final class PlaceholderApiPlugin extends JavaPlugin {

    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]*)%");

    private final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

    PlaceholderApiPlugin(JavaPluginLoader loader, File pluginsFolder) {
        super(loader, new PluginDescriptionFile("PlaceholderAPI", "2.11.6", PlaceholderApiPlugin.class.getName()),
                new File(pluginsFolder, "PlaceholderAPI"), null);
    }

    /** Registers the expansion, replacing one with the same identifier. */
    public boolean register(PlaceholderExpansion expansion) {
        String identifier = expansion.getIdentifier().toLowerCase(Locale.ROOT);
        expansions.put(identifier, expansion);
        getLogger().info("Successfully registered internal expansion: " + identifier + " ["
                + expansion.getVersion() + "]");
        return true;
    }

    public String setPlaceholders(OfflinePlayer player, String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = expansions.get(matcher.group(1).toLowerCase(Locale.ROOT));
            String value = expansion == null ? null : expansion.onRequest(player, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    @Override
    public void onDisable() {
        expansions.clear();
    }
}
