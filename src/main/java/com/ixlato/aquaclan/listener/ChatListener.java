/*
 * Diverts chat from players who have clan chat toggled on into a private clan channel. It runs at
 * LOWEST priority, and only when clan chat is enabled in settings, the sender has no pending
 * ChatInputManager prompt and the sender's toggle is on. It cancels the public message and fires
 * ClanChatEvent so other plugins can veto or edit the text. It then sends the formatted line to
 * clan members, to members of allied clans when the clan's ally_chat setting is on, and to chat
 * spies.
 */
package com.ixlato.aquaclan.listener;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.api.event.ClanChatEvent;
import com.ixlato.aquaclan.lib.kyori.adventure.text.Component;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.placeholder.Placeholders;
import com.ixlato.aquaclan.util.ColorUtil;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public final class ChatListener implements Listener {

    private final AquaClan plugin;

    public ChatListener(AquaClan plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        if (!plugin.settings().chatEnabled()) {
            return;
        }

        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        // A sender with an open input session is skipped, so their prompt answer is not routed
        // into clan chat.
        if (plugin.chatInput().waiting(uuid)) {
            return;
        }
        if (!plugin.chatToggle().isEnabled(uuid)) {
            return;
        }

        Clan clan = plugin.clans().getByPlayer(uuid);
        // A toggle left on after the player lost their clan is cleared here, so their later
        // messages go to public chat.
        if (clan == null) {
            plugin.chatToggle().clear(uuid);
            return;
        }

        // The public message is cancelled before ClanChatEvent fires, so if a listener cancels the
        // clan event, the message is dropped everywhere.
        event.setCancelled(true);

        ClanChatEvent chatEvent = new ClanChatEvent(clan, uuid, event.getMessage());
        Bukkit.getPluginManager().callEvent(chatEvent);
        if (chatEvent.isCancelled()) {
            return;
        }

        // Only the player's text is escaped: color codes they type show literally, while the
        // configured format and clan tag are still parsed.
        String line = plugin.settings().chatFormat()
                .replace("%clan%", Placeholders.tag(plugin, clan))
                .replace("%player%", player.getName())
                .replace("%message%", ColorUtil.escape(chatEvent.getMessage()));
        Component message = ColorUtil.parse(line);
        Component spyMessage = ColorUtil.parse("&#FF2D2D[SPY] " + line);

        boolean hasSpies = !plugin.chatSpies().isEmpty();
        boolean allyChat = clan.setting("ally_chat", false);
        // Only recipients of the original event are considered, and each gets at most one copy.
        // Membership wins over alliance, which wins over spying, so a spy in the clan gets the
        // normal line.
        for (Player online : event.getRecipients()) {
            UUID id = online.getUniqueId();
            if (clan.isMember(id)) {
                plugin.messages().audiences().player(online).sendMessage(message);
                continue;
            }
            if (allyChat && isAllyMember(clan, id)) {
                plugin.messages().audiences().player(online).sendMessage(message);
                continue;
            }
            if (hasSpies && plugin.chatSpies().contains(id)) {
                plugin.messages().audiences().player(online).sendMessage(spyMessage);
            }
        }
    }

    private boolean isAllyMember(Clan clan, UUID id) {
        Clan other = plugin.clans().getByPlayer(id);
        return other != null && clan.isAlly(other.key());
    }
}
