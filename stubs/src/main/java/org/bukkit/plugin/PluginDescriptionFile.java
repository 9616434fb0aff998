// Stand-in for the Bukkit API class org.bukkit.plugin.PluginDescriptionFile: a parsed plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.common.collect.ImmutableList;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * What a plugin.yml declares: name, version, main class, dependencies, commands and permissions.
 */
public final class PluginDescriptionFile {

    private String name;
    private String main;
    private String version;
    private String description;
    private String apiVersion;
    private List<String> authors = ImmutableList.of();
    private List<String> depend = ImmutableList.of();
    // Not final: libraries rewrite this list by reflection, as they do on a real server.
    private List<String> softDepend = ImmutableList.of();
    private List<String> loadBefore = ImmutableList.of();
    private Map<String, Map<String, Object>> commands = Map.of();
    private List<Permission> permissions = ImmutableList.of();

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        this(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    public PluginDescriptionFile(Reader reader) throws InvalidDescriptionException {
        Object loaded;
        try {
            loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
        } catch (YAMLException ex) {
            throw new InvalidDescriptionException(ex, "plugin.yml is not valid YAML");
        }
        if (!(loaded instanceof Map<?, ?> map)) {
            throw new InvalidDescriptionException("plugin.yml is not a map");
        }
        loadMap(map);
    }

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName.replace(' ', '_');
        this.version = pluginVersion;
        this.main = mainClass;
    }

    private void loadMap(Map<?, ?> map) throws InvalidDescriptionException {
        name = required(map, "name").replace(' ', '_');
        if (!name.matches("^[A-Za-z0-9 _.-]+$")) {
            throw new InvalidDescriptionException("name '" + name + "' contains invalid characters.");
        }
        version = required(map, "version");
        main = required(map, "main");
        if (main.startsWith("org.bukkit.")) {
            throw new InvalidDescriptionException("main may not be within the org.bukkit namespace");
        }
        description = map.get("description") == null ? null : map.get("description").toString();
        apiVersion = map.get("api-version") == null ? null : map.get("api-version").toString();
        depend = names(map.get("depend"));
        softDepend = names(map.get("softdepend"));
        loadBefore = names(map.get("loadbefore"));
        List<String> authorList = new ArrayList<>();
        if (map.get("author") != null) {
            authorList.add(map.get("author").toString());
        }
        // Unlike Bukkit, which keeps author names as written, this also turns their spaces into
        // underscores: "Some Author" becomes "Some_Author".
        authorList.addAll(names(map.get("authors")));
        authors = ImmutableList.copyOf(authorList);
        if (map.get("commands") instanceof Map<?, ?> commandMap) {
            Map<String, Map<String, Object>> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : commandMap.entrySet()) {
                Map<String, Object> values = new LinkedHashMap<>();
                // A non-null command value that is not a map gets empty properties here; Bukkit
                // rejects it.
                if (entry.getValue() instanceof Map<?, ?> properties) {
                    for (Map.Entry<?, ?> property : properties.entrySet()) {
                        values.put(property.getKey().toString(), property.getValue());
                    }
                }
                result.put(entry.getKey().toString(), values);
            }
            commands = result;
        }
        // Built eagerly, so an unknown default fails the whole file; Bukkit builds permissions in
        // getPermissions, logs and skips a bad node, and reads a default-permission key this stub
        // ignores.
        if (map.get("permissions") instanceof Map<?, ?> permissionMap) {
            List<Permission> result = new ArrayList<>();
            for (Map.Entry<?, ?> entry : permissionMap.entrySet()) {
                result.add(permission(entry.getKey().toString(), entry.getValue()));
            }
            permissions = ImmutableList.copyOf(result);
        }
    }

    private static Permission permission(String node, Object value) throws InvalidDescriptionException {
        Map<?, ?> data = value instanceof Map<?, ?> m ? m : Map.of();
        PermissionDefault defaultValue = null;
        if (data.get("default") != null) {
            defaultValue = PermissionDefault.getByName(data.get("default").toString());
            if (defaultValue == null) {
                throw new InvalidDescriptionException("'default' key contained unknown value for permission " + node);
            }
        }
        Map<String, Boolean> children = new LinkedHashMap<>();
        Object childData = data.get("children");
        if (childData instanceof Map<?, ?> childMap) {
            for (Map.Entry<?, ?> child : childMap.entrySet()) {
                // Any non-Boolean child value counts as true here; Bukkit makes a nested map its
                // own permission and rejects other values.
                children.put(child.getKey().toString(), !(child.getValue() instanceof Boolean b) || b);
            }
        } else if (childData instanceof List<?> childList) {
            for (Object child : childList) {
                children.put(child.toString(), true);
            }
        }
        Object text = data.get("description");
        return new Permission(node, text == null ? null : text.toString(), defaultValue, children);
    }

    private static String required(Map<?, ?> map, String key) throws InvalidDescriptionException {
        Object value = map.get(key);
        if (value == null) {
            throw new InvalidDescriptionException(key + " is not defined");
        }
        return value.toString();
    }

    /**
     * Here a lone string becomes a one-item list; Bukkit needs a list for depend, softdepend and
     * loadbefore and otherwise throws InvalidDescriptionException.
     */
    private static List<String> names(Object value) {
        if (value == null) {
            return ImmutableList.of();
        }
        if (value instanceof List<?> list) {
            List<String> result = new ArrayList<>();
            for (Object item : list) {
                result.add(item.toString().replace(' ', '_'));
            }
            return ImmutableList.copyOf(result);
        }
        return ImmutableList.of(value.toString().replace(' ', '_'));
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }

    public String getAPIVersion() {
        return apiVersion;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    public List<String> getLoadBefore() {
        return loadBefore;
    }

    /** Each command with its properties (description, usage, aliases, permission, permission-message). */
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    /** "Name vVersion" */
    public String getFullName() {
        return name + " v" + version;
    }
}
