/*
 * Names the storage backends; fromString trims and upper-cases its input, so " mysql " gives
 * MYSQL, and null or unknown text gives SQLITE.
 */
package com.ixlato.aquaclan.database;

/** Supported storage backends. */
public enum StorageType {
    SQLITE,
    MYSQL,
    MARIADB,
    JSON;

    public static StorageType fromString(String value) {
        if (value == null) {
            return SQLITE;
        }
        try {
            return StorageType.valueOf(value.trim().toUpperCase());
        } catch (IllegalArgumentException exception) {
            return SQLITE;
        }
    }
}
