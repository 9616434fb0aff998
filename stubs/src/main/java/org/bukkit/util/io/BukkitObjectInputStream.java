// Stand-in for the Bukkit API class org.bukkit.util.io.BukkitObjectInputStream.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import org.bukkit.configuration.serialization.ConfigurationSerialization;

/**
 * Reads what {@link BukkitObjectOutputStream} wrote, rebuilding the
 * {@link org.bukkit.configuration.serialization.ConfigurationSerializable} objects.
 */
public class BukkitObjectInputStream extends ObjectInputStream {

    public BukkitObjectInputStream(InputStream in) throws IOException {
        super(in);
        enableResolveObject(true);
    }

    @Override
    protected Object resolveObject(Object obj) throws IOException {
        if (obj instanceof SerializedObject serialized) {
            // Bukkit wraps any Throwable and a null result as "Failed to deserialize object"; here
            // only runtime exceptions are wrapped.
            try {
                Object rebuilt = ConfigurationSerialization.deserializeObject(serialized.map);
                if (rebuilt == null) {
                    throw new IOException("Unknown serialized type " + serialized.map.get("=="));
                }
                return rebuilt;
            } catch (RuntimeException ex) {
                throw new IOException("Failed to deserialize object", ex);
            }
        }
        return super.resolveObject(obj);
    }
}
