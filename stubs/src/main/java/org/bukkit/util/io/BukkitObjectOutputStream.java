// Stand-in for the Bukkit API class org.bukkit.util.io.BukkitObjectOutputStream.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * An object stream that also writes {@link ConfigurationSerializable} objects (item stacks, their
 * meta, ...): each is written as its {@code serialize()} map, tagged with its class;
 * {@link BukkitObjectInputStream} rebuilds it.
 */
public class BukkitObjectOutputStream extends ObjectOutputStream {

    public BukkitObjectOutputStream(OutputStream out) throws IOException {
        super(out);
        enableReplaceObject(true);
    }

    @Override
    protected Object replaceObject(Object obj) throws IOException {
        if (!(obj instanceof Serializable) && obj instanceof ConfigurationSerializable serializable) {
            return SerializedObject.of(serializable);
        }
        return super.replaceObject(obj);
    }
}
