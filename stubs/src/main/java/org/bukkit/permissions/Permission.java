// Stand-in for the Bukkit API class org.bukkit.permissions.Permission.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A permission node declared by a plug-in.
 */
public class Permission {

    /** The default of a node nobody declares. */
    public static final PermissionDefault DEFAULT_PERMISSION = PermissionDefault.OP;

    private final String name;
    private final String description;
    private final PermissionDefault defaultValue;
    private final Map<String, Boolean> children;

    public Permission(String name, String description, PermissionDefault defaultValue, Map<String, Boolean> children) {
        this.name = name;
        this.description = description == null ? "" : description;
        this.defaultValue = defaultValue == null ? DEFAULT_PERMISSION : defaultValue;
        // A null children map throws NullPointerException here, whereas Bukkit's constructor
        // accepts null and leaves the node without children.
        this.children = new LinkedHashMap<>(children);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public PermissionDefault getDefault() {
        return defaultValue;
    }

    public Map<String, Boolean> getChildren() {
        return children;
    }
}
