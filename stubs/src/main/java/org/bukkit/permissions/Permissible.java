// Stand-in for the Bukkit API interface org.bukkit.permissions.Permissible.
package org.bukkit.permissions;

/** Something that holds permissions. */
public interface Permissible extends ServerOperator {

    /** Whether the node is set explicitly or by a default that applies to this holder. */
    boolean isPermissionSet(String name);

    boolean hasPermission(String name);
}
