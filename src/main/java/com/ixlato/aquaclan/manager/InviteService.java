package com.ixlato.aquaclan.manager;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanInvite;
import com.ixlato.aquaclan.model.PlayerProfile;
import com.ixlato.aquaclan.model.RolePermission;
import com.ixlato.aquaclan.util.PlayerLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The invite workflow (send, accept, deny, revoke, join notice) on top of {@link InviteManager}.
 * It is the only place the member cap ({@link CommandHelper#effectiveMemberLimit}) and clan bans
 * are enforced for joining.
 *
 * <p>Built before the clan manager and the economy exist, so every service is read from the
 * plugin when a method runs. All methods run on the main thread.
 */
public final class InviteService {

    /** Profile setting: false refuses every invitation to the player. */
    private static final String ALLOW_KEY = "clan_invites";
    /** Profile setting: false keeps the player from being told about invitations. */
    private static final String ALERT_KEY = "invite_alerts";

    private final AquaClan plugin;

    public InviteService(AquaClan plugin) {
        this.plugin = plugin;
    }

    /**
     * Invites {@code targetName} to the inviter's clan. The inviter needs the INVITE clan
     * permission; the target must be known, not in a clan, not banned from this clan and accept
     * invitations, and the clan must have room and fewer than {@code invites.max-per-clan}
     * pending invitations. Re-inviting refreshes the existing invitation.
     */
    public void request(Player inviter, String targetName) {
        Clan clan = CommandHelper.requireClan(plugin, inviter);
        if (clan == null) return;
        if (!CommandHelper.can(clan, inviter, RolePermission.INVITE)) {
            plugin.messages().send(inviter, "clan.no-permission-rank");
            return;
        }
        // The callback runs at once for online and cached names, otherwise on a later tick after
        // an offline lookup.
        PlayerLookup.resolve(plugin, targetName, target -> send(inviter, clan, targetName, target));
    }

    private void send(Player inviter, Clan clan, String typed, PlayerLookup.Target target) {
        if (target == null) {
            plugin.messages().send(inviter, "general.player-not-found", "%name%", typed);
            return;
        }
        UUID id = target.uuid();
        if (id.equals(inviter.getUniqueId())) {
            plugin.messages().send(inviter, "invite.self");
            return;
        }
        if (clan.isMember(id)) {
            plugin.messages().send(inviter, "invite.already-member", "%name%", target.name());
            return;
        }
        if (plugin.clans().hasClan(id)) {
            plugin.messages().send(inviter, "invite.already-in-clan", "%name%", target.name());
            return;
        }
        if (clan.isBanned(id)) {
            plugin.messages().send(inviter, "invite.banned", "%name%", target.name());
            return;
        }
        int limit = CommandHelper.effectiveMemberLimit(plugin, clan, inviter);
        if (clan.size() >= limit) {
            plugin.messages().send(inviter, "invite.clan-full", "%max%", String.valueOf(limit));
            return;
        }
        // A re-invite replaces the existing entry, so it does not count against the cap.
        int maxPerClan = plugin.settings().inviteMaxPerClan();
        if (maxPerClan > 0 && !plugin.invites().has(id, clan.key())
                && plugin.invites().sentBy(clan.key()).size() >= maxPerClan) {
            plugin.messages().send(inviter, "invite.max-per-clan", "%max%", String.valueOf(maxPerClan));
            return;
        }
        // A player who never set clan_invites accepts invitations.
        PlayerProfile profile = plugin.profiles().peek(id);
        if (profile != null && !profile.setting(ALLOW_KEY, true)) {
            plugin.messages().send(inviter, "invite.disabled", "%name%", target.name());
            return;
        }

        // The inviter's wallet pays, only with the economy on, a positive cost and Vault present;
        // otherwise inviting is free. Charged last, once nothing else can refuse.
        double cost = plugin.settings().inviteCost();
        boolean charge = plugin.settings().economyEnabled() && cost > 0 && plugin.economy().available();
        String formattedCost = String.format(Locale.ROOT, "%.2f", cost);
        if (charge && !plugin.economy().withdraw(inviter, cost)) {
            plugin.messages().send(inviter, "invite.cost-failed", "%cost%", formattedCost);
            return;
        }

        plugin.invites().add(id, clan, inviter.getUniqueId());
        plugin.messages().send(inviter, "invite.sent", "%name%", target.name());
        if (charge) {
            plugin.messages().send(inviter, "invite.charged", "%cost%", formattedCost);
        }
        Player online = Bukkit.getPlayer(id);
        if (online != null && alerts(id)) {
            plugin.messages().send(online, "invite.received", "%clan%", clan.name(), "%name%", inviter.getName());
        }
    }

    /**
     * Joins the clan that invited the player: the named one, or the most recent invitation when
     * {@code clanName} is null. A clan with its {@code open} setting on can be joined by name
     * without an invitation. Bans and the member cap are checked again here.
     */
    public void accept(Player player, String clanName) {
        UUID uuid = player.getUniqueId();
        if (plugin.clans().hasClan(uuid)) {
            plugin.messages().send(player, "clan.already-in-clan");
            return;
        }
        String key = clanName != null ? clanName : plugin.invites().pendingClanKey(uuid);
        if (key == null) {
            plugin.messages().send(player, "invite.none");
            return;
        }
        Clan clan = plugin.clans().getByName(key);
        ClanInvite invite = plugin.invites().find(uuid, key);
        if (clan == null || (invite == null && !clan.setting("open", false))) {
            plugin.messages().send(player, "accept.no-invite", "%clan%", clan == null ? key : clan.name());
            return;
        }
        if (clan.isBanned(uuid)) {
            plugin.messages().send(player, "accept.banned", "%clan%", clan.name());
            return;
        }
        // The inviter's permission limit counts while the inviter is online, as when inviting.
        Player inviter = invite == null ? null : Bukkit.getPlayer(invite.from());
        int limit = CommandHelper.effectiveMemberLimit(plugin, clan, inviter);
        if (clan.size() >= limit) {
            plugin.messages().send(player, "accept.clan-full", "%clan%", clan.name(), "%max%", String.valueOf(limit));
            return;
        }
        // A cancelled ClanJoinEvent stops here silently and keeps the invitation.
        if (!plugin.clans().join(clan, uuid)) return;

        // Once in a clan the player's other invitations can no longer be accepted, so all go.
        plugin.invites().remove(uuid);
        clan.addLog(player.getName() + " joined the clan");
        plugin.clans().save(clan);
        plugin.messages().send(player, "accept.success", "%clan%", clan.name());

        // Tell the other online members, gated by the clan's join_notify setting (on when unset).
        if (!clan.setting("join_notify", true)) return;
        for (UUID member : clan.memberIds()) {
            Player online = Bukkit.getPlayer(member);
            if (online != null && !online.equals(player)) {
                plugin.messages().send(online, "accept.broadcast", "%name%", player.getName());
            }
        }
    }

    /**
     * Declines the named invitation, the most recent one when {@code clanName} is null, or every
     * invitation for {@code "all"}. The inviter is told when online.
     */
    public void deny(Player player, String clanName) {
        UUID uuid = player.getUniqueId();
        if ("all".equalsIgnoreCase(clanName)) {
            int count = plugin.invites().count(uuid);
            if (count == 0) {
                plugin.messages().send(player, "invite.none");
                return;
            }
            plugin.invites().remove(uuid);
            plugin.messages().send(player, "deny.all", "%count%", String.valueOf(count));
            return;
        }
        String key = clanName != null ? clanName : plugin.invites().pendingClanKey(uuid);
        if (key == null) {
            plugin.messages().send(player, "invite.none");
            return;
        }
        ClanInvite invite = plugin.invites().find(uuid, key);
        if (invite == null) {
            plugin.messages().send(player, "deny.no-invite", "%clan%", key);
            return;
        }
        plugin.invites().remove(uuid, invite.clanKey());
        plugin.messages().send(player, "deny.success", "%clan%", invite.clanName());
        Player inviter = Bukkit.getPlayer(invite.from());
        if (inviter != null) {
            plugin.messages().send(inviter, "deny.notified", "%name%", player.getName());
        }
    }

    /**
     * Withdraws the invitation the player's clan sent to {@code targetName} (matched by name,
     * ignoring case). Needs the INVITE clan permission; the target is told when online.
     */
    public void revoke(Player player, String targetName) {
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        if (!CommandHelper.can(clan, player, RolePermission.INVITE)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }
        ClanInvite found = null;
        for (ClanInvite invite : plugin.invites().sentBy(clan.key())) {
            if (plugin.names().get(invite.target()).equalsIgnoreCase(targetName)) {
                found = invite;
                break;
            }
        }
        if (found == null) {
            plugin.messages().send(player, "revoke.no-invite", "%name%", targetName);
            return;
        }
        plugin.invites().remove(found.target(), clan.key());
        plugin.messages().send(player, "revoke.success", "%name%", plugin.names().get(found.target()));
        Player target = Bukkit.getPlayer(found.target());
        if (target != null) {
            plugin.messages().send(target, "revoke.notified", "%clan%", clan.name());
        }
    }

    /**
     * Tells a joining player about their pending invitations, when {@code invites.notify-on-join}
     * is on and the player did not turn invite alerts off.
     */
    public void notifyPending(Player player) {
        if (!plugin.settings().inviteJoinNotify()) return;
        UUID uuid = player.getUniqueId();
        List<ClanInvite> received = plugin.invites().received(uuid);
        if (received.isEmpty() || !alerts(uuid)) return;
        List<String> names = new ArrayList<>();
        for (ClanInvite invite : received) {
            names.add(invite.clanName());
        }
        plugin.messages().send(player, "invite.pending",
                "%count%", String.valueOf(received.size()), "%clans%", String.join(", ", names));
    }

    /** Whether the player wants invitation alerts (on unless the profile turned them off). */
    private boolean alerts(UUID uuid) {
        PlayerProfile profile = plugin.profiles().peek(uuid);
        return profile == null || profile.setting(ALERT_KEY, true);
    }
}
