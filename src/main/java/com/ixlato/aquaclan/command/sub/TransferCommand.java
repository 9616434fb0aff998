/*
 * Hands clan leadership from the sender to another member. After usage, membership and leader
 * checks, it resolves the named member and demotes the sender to CO_LEADER. The target is then
 * recorded as leader with the LEADER role, and the clan is saved once. The new leader is told
 * directly only if online. Completion lists every member's display name.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanRole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan transfer <player>} — hand leadership to a member. */
public final class TransferCommand implements SubCommand {

    @Override public String name() { return "transfer"; }

    @Override public List<String> aliases() { return Collections.singletonList("changeleader"); }

    @Override public String permission() { return "aquaclan.transfer"; }

    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan transfer <player>");
            return;
        }
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        if (!CommandHelper.isLeader(clan, player)) {
            plugin.messages().send(player, "clan.not-leader");
            return;
        }

        UUID target = CommandHelper.findMember(plugin, clan, args[1]);
        // Naming oneself is refused with the same message as a non-member.
        if (target == null || target.equals(player.getUniqueId())) {
            plugin.messages().send(player, "transfer.invalid", "%name%", args[1]);
            return;
        }

        // The three calls change the clan object directly and are persisted together by the single
        // save that follows; e.g. leader A transferring to B ends with A as CO_LEADER and B as
        // both clan leader and LEADER.
        clan.setRole(player.getUniqueId(), ClanRole.CO_LEADER);
        clan.setLeader(target);
        clan.setRole(target, ClanRole.LEADER);
        plugin.clans().save(clan);
        String targetName = plugin.names().get(target);
        plugin.messages().send(player, "transfer.success", "%name%", targetName);
        // Bukkit.getPlayer(UUID) returns null for offline players, so an offline new leader gets
        // no message.
        Player targetPlayer = Bukkit.getPlayer(target);
        if (targetPlayer != null) {
            plugin.messages().send(targetPlayer, "transfer.received", "%clan%", clan.name());
        }
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        Clan clan = CommandHelper.clanOrNull(plugin, player);
        List<String> names = new ArrayList<>();
        if (clan != null) {
            for (UUID uuid : clan.memberIds()) names.add(plugin.names().get(uuid));
        }
        return names;
    }
}
