/*
 * Removes the sender from their clan unless they lead it, then logs the departure, saves the clan
 * and confirms to the player. Online members are told as well, but only when the clan's
 * join_notify setting is on; it defaults to true.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan leave} — leaves the current clan (not for the leader). */
public final class LeaveCommand implements SubCommand {

    @Override public String name()                { return "leave"; }
    @Override public String permission()          { return "aquaclan.leave"; }
    @Override public boolean playerOnly()         { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        // A leader must disband instead, so this command never removes a clan's leader.
        if (CommandHelper.isLeader(clan, player)) {
            plugin.messages().send(player, "leave.leader-must-disband");
            return;
        }
        plugin.clans().leave(clan, player.getUniqueId());
        clan.addLog(player.getName() + " left the clan");
        plugin.clans().save(clan);
        plugin.messages().send(player, "leave.success", "%clan%", clan.name());

        // Notify the remaining members, gated by the clan's join_notify setting.
        if (!clan.setting("join_notify", true)) return;
        // The member list is read after leave, and only members that Bukkit.getPlayer finds online
        // receive the broadcast.
        for (UUID member : clan.memberIds()) {
            Player online = Bukkit.getPlayer(member);
            if (online != null) {
                plugin.messages().send(online, "leave.broadcast", "%name%", player.getName());
            }
        }
    }
}
