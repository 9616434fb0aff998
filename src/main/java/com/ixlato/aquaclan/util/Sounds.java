package com.ixlato.aquaclan.util;

import com.ixlato.aquaclan.lib.xseries.XSound;

import org.bukkit.entity.Player;

/** Plays a sound by name when it exists and is supported on this server. */
public final class Sounds {

    public static void play(Player player, String name) {
        // Does nothing for a null player or a blank name. Unknown or unsupported sounds are also
        // silent.
        if (player == null || name == null || name.trim().isEmpty()) return;
        try {
            XSound sound = XSound.of(name.trim()).orElse(null);
            // Plays at volume 1 and pitch 1.
            if (sound != null && sound.isSupported()) sound.play(player, 1f, 1f);
        } catch (RuntimeException ignored) {
            // Sound failures are ignored.
        }
    }
}
