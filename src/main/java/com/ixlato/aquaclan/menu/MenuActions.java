/*
 * Maps named menu button actions to invite-service calls, chat-input prompts, profile setting
 * toggles and opening the clan info menu. The input actions only register a chat prompt, and its
 * callback runs later with the player's reply. Once the reply arrives, the callback may reopen a
 * menu named in the button argument and carry a clan context into it.
 */
package com.ixlato.aquaclan.menu;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.sub.profile.ProfileGroup;
import com.ixlato.aquaclan.manager.ClanCreator;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.PlayerProfile;

import java.util.Locale;

import org.bukkit.entity.Player;

/** Handles named menu button actions. */
public final class MenuActions {

    /**
     * Names match exactly and case-sensitively. A known action returns true even when the service
     * it calls rejects the request, and only an unknown name returns false.
     */
    public static boolean handle(AquaClan plugin, Player player, String name, String argument, MenuContext context) {
        switch (name) {
            case "input":
                input(plugin, player, argument);
                return true;

            case "invite-accept":
                plugin.inviteService().accept(player, argument);
                return true;
            case "invite-deny":
                plugin.inviteService().deny(player, argument);
                return true;
            case "invite-send":
                plugin.inviteService().request(player, argument);
                return true;
            case "invite-revoke":
                plugin.inviteService().revoke(player, argument);
                return true;

            case "profile-toggle":
                toggle(plugin, player, argument);
                return true;

            case "clan-info":
                clanInfo(plugin, player, argument, context);
                return true;

            default:
                return false;
        }
    }

    /** Press a button for input. {@code arg} is {@code <type> [returnMenu]}. */
    private static void input(AquaClan plugin, Player player, String arg) {
        // "search clans" gives type "search" and return menu "clans"; a single word leaves
        // returnMenu empty, and then reopen does nothing.
        String[] parts = arg.split("\\s+", 2);
        String type = parts[0].toLowerCase(Locale.ROOT);
        String returnMenu = parts.length > 1 ? parts[1].trim() : "";

        switch (type) {
            case "search":
                plugin.chatInput().request(player, "search", (p, value) -> {
                    Clan clan = plugin.clans().getByName(value);
                    if (clan == null) {
                        plugin.messages().send(p, "info.not-found", "%clan%", value);
                        // When the typed clan does not exist, the return menu is reopened without
                        // a clan context; a match opens clan_info for that clan instead.
                        reopen(plugin, p, returnMenu, null);
                        return;
                    }
                    plugin.menus().open(p, "clan_info", MenuContext.of(plugin, clan));
                });
                return;

            case "invite":
                // Checks clan membership before prompting, so a player outside any clan is never
                // asked for a name.
                if (plugin.clans().getByPlayer(player.getUniqueId()) == null) {
                    plugin.messages().send(player, "clan.not-in-clan");
                    return;
                }
                plugin.chatInput().request(player, "invite", (p, value) -> {
                    plugin.inviteService().request(p, value);
                    reopen(plugin, p, returnMenu, null);
                });
                return;

            case "create":
                // When creation is unavailable, nothing is prompted here. The callback passes
                // whatever create returns to reopen, so the return menu gets the new clan as
                // context, or an empty context when create returns null.
                if (!ClanCreator.available(plugin, player)) return;
                plugin.chatInput().request(player, "create", (p, value) -> {
                    Clan created = ClanCreator.create(plugin, p, value);
                    reopen(plugin, p, returnMenu, created);
                });
                return;

            default:
                plugin.messages().send(player, "input.unknown", "%type%", type);
        }
    }

    /** Reopen another menu after chat input, carrying any clan context. */
    private static void reopen(AquaClan plugin, Player player, String menu, Clan created) {
        // Skips reopening when no menu was named or when the player went offline before answering.
        if (menu.isEmpty() || !player.isOnline()) return;
        MenuContext context = created == null ? MenuContext.empty() : MenuContext.of(plugin, created);
        plugin.menus().open(player, menu, context);
    }

    private static void toggle(AquaClan plugin, Player player, String raw) {
        String key = raw.toLowerCase(Locale.ROOT);
        if (!ProfileGroup.KEYS.contains(key)) {
            plugin.messages().send(player, "profile.unknown-key", "%key%", key);
            return;
        }
        PlayerProfile profile = plugin.profiles().get(player.getUniqueId());
        // Flips the current value, reading the key's ProfileGroup default when nothing is stored.
        // It then marks the profile store dirty and reports the new state.
        boolean next = !profile.setting(key, ProfileGroup.defaultFor(key));
        profile.setSetting(key, next);
        plugin.profiles().markDirty();
        plugin.messages().send(player, "profile.updated",
                "%key%", ProfileGroup.display(plugin, key),
                "%value%", next ? plugin.messages().raw("settings.enabled") : plugin.messages().raw("settings.disabled"));
    }

    /** Open the clan info menu, by name or for the clan carried in context. */
    private static void clanInfo(AquaClan plugin, Player player, String argument, MenuContext context) {
        // An empty argument uses the clan in the context, which must be non-null here. In that
        // case the not-found message receives an empty clan name.
        Clan clan = argument.isEmpty() ? context.clan(plugin) : plugin.clans().getByName(argument);
        if (clan == null) {
            plugin.messages().send(player, "info.not-found", "%clan%", argument);
            return;
        }
        // open returning false means the clan_info menu could not be opened, which is reported to
        // the player.
        if (!plugin.menus().open(player, "clan_info", MenuContext.of(plugin, clan))) {
            plugin.messages().send(player, "menu.not-found", "%menu%", "clan_info");
        }
    }
}
