// Part of the stand-in server: permission nodes declared in plugin.yml files and their defaults.
package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.permissions.Permission;

/**
 * Decides permissions as Bukkit does: nodes set for the holder, then the declared defaults
 * (true / false / op / not op, with their children), and op for nodes nobody declares.
 */
final class Permissions {

    private final Map<String, Permission> declared = new LinkedHashMap<>();
    private Map<String, Boolean> opDefaults;
    private Map<String, Boolean> userDefaults;

    /** Declares a node; false when it is declared already. */
    synchronized boolean add(Permission permission) {
        String name = permission.getName().toLowerCase(Locale.ROOT);
        if (declared.containsKey(name)) {
            return false;
        }
        declared.put(name, permission);
        opDefaults = null;
        userDefaults = null;
        return true;
    }

    boolean has(Map<String, Boolean> set, boolean op, String node) {
        String name = node.toLowerCase(Locale.ROOT);
        Boolean value = effective(set, op).get(name);
        if (value != null) {
            return value;
        }
        Permission permission;
        synchronized (this) {
            permission = declared.get(name);
        }
        return (permission != null ? permission.getDefault() : Permission.DEFAULT_PERMISSION).getValue(op);
    }

    boolean isSet(Map<String, Boolean> set, boolean op, String node) {
        return effective(set, op).containsKey(node.toLowerCase(Locale.ROOT));
    }

    private Map<String, Boolean> effective(Map<String, Boolean> set, boolean op) {
        Map<String, Boolean> result = new HashMap<>(defaults(op));
        synchronized (set) {
            for (Map.Entry<String, Boolean> entry : set.entrySet()) {
                result.put(entry.getKey(), entry.getValue());
                children(entry.getKey(), entry.getValue(), result, new HashSet<>());
            }
        }
        return result;
    }

    private synchronized Map<String, Boolean> defaults(boolean op) {
        Map<String, Boolean> cached = op ? opDefaults : userDefaults;
        if (cached == null) {
            cached = new HashMap<>();
            for (Map.Entry<String, Permission> entry : declared.entrySet()) {
                if (entry.getValue().getDefault().getValue(op)) {
                    cached.put(entry.getKey(), true);
                    children(entry.getKey(), true, cached, new HashSet<>());
                }
            }
            if (op) {
                opDefaults = cached;
            } else {
                userDefaults = cached;
            }
        }
        return cached;
    }

    /** Sets the children of a node held with this value: as declared when true, inverted when false. */
    private synchronized void children(String node, boolean value, Map<String, Boolean> into, Set<String> seen) {
        Permission permission = declared.get(node);
        if (permission == null || !seen.add(node)) {
            return;
        }
        for (Map.Entry<String, Boolean> child : permission.getChildren().entrySet()) {
            String name = child.getKey().toLowerCase(Locale.ROOT);
            boolean childValue = child.getValue() ^ !value;
            into.put(name, childValue);
            children(name, childValue, into, seen);
        }
    }
}
