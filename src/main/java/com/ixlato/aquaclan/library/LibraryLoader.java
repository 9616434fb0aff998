package com.ixlato.aquaclan.library;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.database.StorageType;

import java.util.EnumSet;
import java.util.Set;

/**
 * Makes sure the JDBC driver a storage backend needs is in place before the storage class loads
 * it by name. The MySQL and MariaDB drivers are built into the plug-in jar under relocated names
 * ({@code com.ixlato.aquaclan.libs.*}); SQLite's {@code org.sqlite.JDBC} comes with the server and
 * JSON needs no driver. Nothing is downloaded.
 */
public final class LibraryLoader {

    /**
     * Backends already checked. Guarded by the class lock, since onLoad and an async migration can
     * both call load.
     */
    private static final Set<StorageType> CHECKED = EnumSet.noneOf(StorageType.class);

    /** Checks the driver for this backend once; later calls for the same backend do nothing. */
    public static synchronized void load(AquaClan plugin, StorageType type) {
        String driver = switch (type) {
            case MYSQL -> "com.ixlato.aquaclan.libs.mysql.cj.jdbc.Driver";
            case MARIADB -> "com.ixlato.aquaclan.libs.mariadb.jdbc.Driver";
            default -> null;
        };
        if (driver == null || !CHECKED.add(type)) return;
        try {
            // The plug-in's own class loader, the one SQLStorage's Class.forName uses.
            Class.forName(driver, false, plugin.getClass().getClassLoader());
            plugin.getLogger().info(type + " driver ready (" + driver + ").");
        } catch (ClassNotFoundException | LinkageError ex) {
            plugin.getLogger().warning(type + " driver " + driver + " is missing from the plug-in jar;"
                    + " the " + type + " storage cannot connect.");
        }
    }
}
