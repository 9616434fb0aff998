// Stand-in for the Bukkit API class org.bukkit.configuration.serialization.ConfigurationSerialization.
package org.bukkit.configuration.serialization;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Rebuilds {@link ConfigurationSerializable} objects from their maps. The map names the class under
 * {@link #SERIALIZED_TYPE_KEY} (the stand-in writes the class name; Bukkit also knows short aliases).
 */
public final class ConfigurationSerialization {

    public static final String SERIALIZED_TYPE_KEY = "==";

    private ConfigurationSerialization() {
    }

    /** Rebuilds the object the map describes, or returns null when the class is unknown. */
    public static ConfigurationSerializable deserializeObject(Map<?, ?> args) {
        Object type = args.get(SERIALIZED_TYPE_KEY);
        if (type == null) {
            throw new IllegalArgumentException("Args doesn't contain type key ('" + SERIALIZED_TYPE_KEY + "')");
        }
        Class<?> clazz = findClass(type.toString());
        if (clazz == null || !ConfigurationSerializable.class.isAssignableFrom(clazz)) {
            return null;
        }
        try {
            for (String name : new String[] {"deserialize", "valueOf"}) {
                try {
                    Method method = clazz.getDeclaredMethod(name, Map.class);
                    if (Modifier.isStatic(method.getModifiers())
                            && ConfigurationSerializable.class.isAssignableFrom(method.getReturnType())) {
                        method.setAccessible(true);
                        return (ConfigurationSerializable) method.invoke(null, args);
                    }
                } catch (NoSuchMethodException ignored) {
                    // try the next way
                }
            }
            Constructor<?> constructor = clazz.getDeclaredConstructor(Map.class);
            constructor.setAccessible(true);
            return (ConfigurationSerializable) constructor.newInstance(args);
        } catch (InvocationTargetException ex) {
            throw new IllegalArgumentException("Could not deserialize " + clazz.getName(), ex.getCause());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Could not deserialize " + clazz.getName(), ex);
        }
    }

    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name, true, ConfigurationSerialization.class.getClassLoader());
        } catch (ClassNotFoundException ignored) {
            // perhaps a plug-in's class
        }
        try {
            return Class.forName(name, true, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException | RuntimeException ex) {
            return null;
        }
    }
}
