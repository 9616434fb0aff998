package com.ixlato.aquaclan.listener;

import com.ixlato.aquaclan.AquaClan;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/** Captures the chat line a player types to answer a pending chat prompt. */
public final class ChatInputListener implements Listener {

    private final AquaClan plugin;

    public ChatInputListener(AquaClan plugin) {
        this.plugin = plugin;
    }

    /**
     * LOWEST priority runs this before ChatListener, which ignores cancelled events, so the answer
     * reaches neither public nor clan chat.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (!plugin.chatInput().waiting(player.getUniqueId())) {
            return;
        }
        event.setCancelled(true);
        String message = event.getMessage();
        // The handlers create clans, fire events and open inventories, so the answer is handed
        // over on the main thread, not the async chat thread.
        plugin.scheduler().global(() -> plugin.chatInput().submit(player, message));
    }
}
