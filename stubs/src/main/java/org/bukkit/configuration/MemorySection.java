// Stand-in for the Bukkit API class org.bukkit.configuration.MemorySection.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * A section kept in a map. Dotted paths walk into sub-sections; a value missing here is looked up
 * at the same path in the root's defaults.
 */
public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final ConfigurationSection parent;
    private final String path;
    private final String fullPath;

    /** Creates the root section of a configuration. */
    protected MemorySection() {
        if (!(this instanceof Configuration)) {
            throw new IllegalStateException("Cannot construct a root MemorySection when not a Configuration");
        }
        this.path = "";
        this.fullPath = "";
        this.parent = null;
        this.root = (Configuration) this;
    }

    /**
     * Bukkit rejects a null parent or path with IllegalArgumentException; this stub checks
     * neither.
     */
    protected MemorySection(ConfigurationSection parent, String path) {
        this.path = path;
        this.parent = parent;
        this.root = parent.getRoot();
        this.fullPath = createPath(parent, path);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> result = new LinkedHashSet<>();
        if (root.options().copyDefaults()) {
            ConfigurationSection defaults = getDefaultSection();
            if (defaults != null) {
                result.addAll(defaults.getKeys(deep));
            }
        }
        mapChildrenKeys(result, this, deep);
        return result;
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (root.options().copyDefaults()) {
            ConfigurationSection defaults = getDefaultSection();
            if (defaults != null) {
                result.putAll(defaults.getValues(deep));
            }
        }
        mapChildrenValues(result, this, deep);
        return result;
    }

    @Override
    public boolean contains(String path) {
        return contains(path, false);
    }

    @Override
    public boolean contains(String path, boolean ignoreDefault) {
        return (ignoreDefault ? get(path, null) : get(path)) != null;
    }

    @Override
    public boolean isSet(String path) {
        if (root.options().copyDefaults()) {
            return contains(path);
        }
        return get(path, null) != null;
    }

    @Override
    public String getCurrentPath() {
        return fullPath;
    }

    @Override
    public String getName() {
        return path;
    }

    @Override
    public Configuration getRoot() {
        return root;
    }

    @Override
    public ConfigurationSection getParent() {
        return parent;
    }

    @Override
    public void addDefault(String path, Object value) {
        if (root == this) {
            throw new UnsupportedOperationException("Unsupported addDefault(String, Object) implementation");
        }
        root.addDefault(createPath(this, path), value);
    }

    @Override
    public ConfigurationSection getDefaultSection() {
        Configuration defaults = root.getDefaults();
        if (defaults != null && defaults.isConfigurationSection(getCurrentPath())) {
            return defaults.getConfigurationSection(getCurrentPath());
        }
        return null;
    }

    @Override
    public void set(String path, Object value) {
        // Bukkit throws IllegalArgumentException for an empty path, but this stub accepts one: no
        // separator is found, so the value is stored under the empty key.
        ConfigurationSection section = holder(path, value != null);
        if (section == null) {
            return;
        }
        String key = lastKey(path);
        if (section == this) {
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
        } else {
            section.set(key, value);
        }
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        char separator = root.options().pathSeparator();
        int i1 = -1;
        int i2;
        ConfigurationSection section = this;
        while ((i1 = path.indexOf(separator, i2 = i1 + 1)) != -1) {
            Object next = section.get(path.substring(i2, i1), null);
            if (!(next instanceof ConfigurationSection)) {
                return def;
            }
            section = (ConfigurationSection) next;
        }
        String key = path.substring(i2);
        if (section == this) {
            Object result = map.get(key);
            return result == null ? def : result;
        }
        return section.get(key, def);
    }

    @Override
    public ConfigurationSection createSection(String path) {
        // An empty path is not rejected here, whereas Bukkit throws IllegalArgumentException; in
        // this stub the new section is stored under the empty key.
        ConfigurationSection section = holder(path, true);
        String key = lastKey(path);
        if (section == this) {
            ConfigurationSection result = new MemorySection(this, key);
            map.put(key, result);
            return result;
        }
        return section.createSection(key);
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> map) {
        ConfigurationSection section = createSection(path);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getValue() instanceof Map<?, ?> sub) {
                section.createSection(entry.getKey().toString(), sub);
            } else {
                section.set(entry.getKey().toString(), entry.getValue());
            }
        }
        return section;
    }

    @Override
    public String getString(String path) {
        return getString(path, typed(getDefault(path), Object.class, Object::toString, null));
    }

    @Override
    public String getString(String path, String def) {
        return typed(get(path, def), Object.class, Object::toString, def);
    }

    @Override
    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    @Override
    public int getInt(String path) {
        return getInt(path, typed(getDefault(path), Number.class, Number::intValue, 0));
    }

    @Override
    public int getInt(String path, int def) {
        return typed(get(path, def), Number.class, Number::intValue, def);
    }

    @Override
    public boolean isInt(String path) {
        return get(path) instanceof Integer;
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, typed(getDefault(path), Boolean.class, b -> b, false));
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return typed(get(path, def), Boolean.class, b -> b, def);
    }

    @Override
    public boolean isBoolean(String path) {
        return get(path) instanceof Boolean;
    }

    @Override
    public double getDouble(String path) {
        return getDouble(path, typed(getDefault(path), Number.class, Number::doubleValue, 0.0));
    }

    @Override
    public double getDouble(String path, double def) {
        return typed(get(path, def), Number.class, Number::doubleValue, def);
    }

    @Override
    public boolean isDouble(String path) {
        return get(path) instanceof Double;
    }

    @Override
    public long getLong(String path) {
        return getLong(path, typed(getDefault(path), Number.class, Number::longValue, 0L));
    }

    @Override
    public long getLong(String path, long def) {
        return typed(get(path, def), Number.class, Number::longValue, def);
    }

    @Override
    public boolean isLong(String path) {
        return get(path) instanceof Long;
    }

    @Override
    public List<?> getList(String path) {
        return getList(path, typed(getDefault(path), List.class, list -> list, null));
    }

    @Override
    public List<?> getList(String path, List<?> def) {
        return typed(get(path, def), List.class, list -> list, def);
    }

    @Override
    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    @Override
    public List<String> getStringList(String path) {
        return listOf(path, object -> object instanceof String || isPrimitiveWrapper(object)
                ? String.valueOf(object) : null);
    }

    @Override
    public List<Integer> getIntegerList(String path) {
        return listOf(path, object -> {
            if (object instanceof String s) {
                try {
                    return Integer.valueOf(s);
                } catch (NumberFormatException ignored) {
                    return null; // not a number: left out, as in Bukkit
                }
            } else if (object instanceof Character c) {
                return (int) c;
            }
            return object instanceof Number n ? n.intValue() : null;
        });
    }

    @Override
    public List<Map<?, ?>> getMapList(String path) {
        return listOf(path, object -> object instanceof Map<?, ?> m ? m : null);
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object val = get(path, null);
        if (val != null) {
            return val instanceof ConfigurationSection section ? section : null;
        }
        val = get(path, getDefault(path));
        return val instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    protected Object getDefault(String path) {
        Configuration defaults = root.getDefaults();
        return defaults == null ? null : defaults.get(createPath(this, path));
    }

    private void mapChildrenKeys(Set<String> output, ConfigurationSection section, boolean deep) {
        if (section instanceof MemorySection sec) {
            for (Map.Entry<String, Object> entry : sec.map.entrySet()) {
                output.add(createPath(section, entry.getKey(), this));
                if (deep && entry.getValue() instanceof ConfigurationSection sub) {
                    mapChildrenKeys(output, sub, true);
                }
            }
        } else {
            for (String key : section.getKeys(deep)) {
                output.add(createPath(section, key, this));
            }
        }
    }

    private void mapChildrenValues(Map<String, Object> output, ConfigurationSection section, boolean deep) {
        if (section instanceof MemorySection sec) {
            for (Map.Entry<String, Object> entry : sec.map.entrySet()) {
                String childPath = createPath(section, entry.getKey(), this);
                output.remove(childPath);
                output.put(childPath, entry.getValue());
                if (deep && entry.getValue() instanceof ConfigurationSection sub) {
                    mapChildrenValues(output, sub, true);
                }
            }
        } else {
            for (Map.Entry<String, Object> entry : section.getValues(deep).entrySet()) {
                output.put(createPath(section, entry.getKey(), this), entry.getValue());
            }
        }
    }

    /** The section holding path's last key; sections on the way are made if create, else null if missing. */
    private ConfigurationSection holder(String path, boolean create) {
        char separator = root.options().pathSeparator();
        int i1 = -1;
        int i2;
        ConfigurationSection section = this;
        while ((i1 = path.indexOf(separator, i2 = i1 + 1)) != -1) {
            String node = path.substring(i2, i1);
            ConfigurationSection subSection = section.getConfigurationSection(node);
            if (subSection == null && !create) {
                return null;
            }
            section = subSection == null ? section.createSection(node) : subSection;
        }
        return section;
    }

    private String lastKey(String path) {
        return path.substring(path.lastIndexOf(root.options().pathSeparator()) + 1);
    }

    /** val converted where it is a type, else def. */
    private static <V, T> T typed(Object val, Class<V> type, Function<? super V, ? extends T> convert, T def) {
        return type.isInstance(val) ? convert.apply(type.cast(val)) : def;
    }

    /** The items of the list at path that convert makes non-null. */
    private <T> List<T> listOf(String path, Function<Object, T> convert) {
        List<T> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object object : list) {
                T value = convert.apply(object);
                if (value != null) {
                    result.add(value);
                }
            }
        }
        return result;
    }

    private static boolean isPrimitiveWrapper(Object input) {
        return input instanceof Integer || input instanceof Boolean || input instanceof Character
                || input instanceof Byte || input instanceof Short || input instanceof Double
                || input instanceof Long || input instanceof Float;
    }

    /** The full path of key under section, from the root. */
    public static String createPath(ConfigurationSection section, String key) {
        return createPath(section, key, section.getRoot());
    }

    /** The path of key under section, relative to relativeTo. */
    public static String createPath(ConfigurationSection section, String key, ConfigurationSection relativeTo) {
        char separator = section.getRoot().options().pathSeparator();
        StringBuilder builder = new StringBuilder();
        for (ConfigurationSection p = section; p != null && p != relativeTo; p = p.getParent()) {
            if (builder.length() > 0) {
                builder.insert(0, separator);
            }
            builder.insert(0, p.getName());
        }
        if (key != null && !key.isEmpty()) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(key);
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + getCurrentPath() + "', root='"
                + root.getClass().getSimpleName() + "']";
    }
}
