/*
 * Keeps per-player state in step with connections. Joining records the name, shows the update
 * notice and queues a notice of pending invites. Quitting drops the clan chat toggle and any open
 * chat prompt.
 */
package com.ixlato.aquaclan.listener;

import com.ixlato.aquaclan.AquaClan;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class ConnectionListener implements Listener {

    private final AquaClan plugin;

    public ConnectionListener(AquaClan plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        plugin.names().store(player.getUniqueId(), player.getName());
        plugin.updateChecker().announce(player);

        // This runs later on the global scheduler, by which time the player may have left, hence
        // the isOnline check.
        plugin.scheduler().global(() -> {
            if (player.isOnline()) {
                plugin.inviteService().notifyPending(player);
            }
        });
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Clearing both means a returning player starts in public chat and with no pending prompt.
        plugin.chatToggle().clear(event.getPlayer().getUniqueId());
        plugin.chatInput().clear(event.getPlayer().getUniqueId());
    }
}
