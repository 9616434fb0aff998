// Stand-in for the wrapper the Bukkit API's object streams write (org.bukkit.util.io.Wrapper).
package org.bukkit.util.io;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;

/** A serialized map of a {@link ConfigurationSerializable}, naming its class under "==". */
final class SerializedObject implements Serializable {

    private static final long serialVersionUID = 1L;

    final LinkedHashMap<String, Object> map;

    private SerializedObject(LinkedHashMap<String, Object> map) {
        this.map = map;
    }

    static SerializedObject of(ConfigurationSerializable object) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, object.getClass().getName());
        for (Map.Entry<String, Object> entry : object.serialize().entrySet()) {
            Object value = entry.getValue();
            // the maps and lists of serialize() need not be serializable themselves
            if (value instanceof Map<?, ?> m && !(value instanceof Serializable)) {
                value = new LinkedHashMap<>(m);
            } else if (value instanceof java.util.List<?> l && !(value instanceof Serializable)) {
                value = new java.util.ArrayList<>(l);
            }
            map.put(entry.getKey(), value);
        }
        return new SerializedObject(map);
    }
}
