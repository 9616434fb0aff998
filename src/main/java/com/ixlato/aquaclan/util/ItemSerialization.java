package com.ixlato.aquaclan.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * ItemStack to text and back, through Bukkit's object streams and Base64. This text is what a
 * clan stores as its banner.
 */
public final class ItemSerialization {

    /** The item as Base64 text, or null when it cannot be written. */
    public static String toBase64(ItemStack item) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeObject(item);
        } catch (IOException | RuntimeException ex) {
            return null;
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /** The item read back from toBase64 text, or null for null, malformed or non-item text. */
    public static ItemStack fromBase64(String data) {
        if (data == null) return null;
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(
                new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            return in.readObject() instanceof ItemStack item ? item : null;
        } catch (IOException | ClassNotFoundException | RuntimeException ex) {
            return null;
        }
    }
}
