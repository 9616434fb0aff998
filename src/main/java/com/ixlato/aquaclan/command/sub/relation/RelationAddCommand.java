/*
 * Sends an ally or rival request from the sender's clan to the clan named in args[1]. It first
 * runs the usage, membership, MANAGE_RELATIONS, lookup, self and already-related checks. It then
 * adds the sender's clan key to the target's request set for the type and saves the target. The
 * sender is told, and each online target member gets a notice. The request waits there until the
 * target's accept or deny verb reads it.
 */
package com.ixlato.aquaclan.command.sub.relation;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /clan ally|rival add &lt;tag&gt; — sends a request to the target clan. */
public final class RelationAddCommand extends RelationSubCommand {

    public RelationAddCommand(RelationType type) {
        super(type);
    }

    @Override
    public String name() {
        return "add";
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan " + type.id() + " add <tag>");
            return;
        }
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) {
            return;
        }
        if (!CommandHelper.can(clan, player, RolePermission.MANAGE_RELATIONS)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }
        Clan target = plugin.clans().getByName(args[1]);
        if (target == null) {
            plugin.messages().send(player, "relation.not-found", "%clan%", args[1]);
            return;
        }
        if (target == clan) {
            plugin.messages().send(player, "relation.self", "%type%", type.id());
            return;
        }
        // Only the current relation set is checked, so sending again while a request is pending is
        // not rejected. Adding the same key to the Set leaves it unchanged, but the save and the
        // messages still run.
        if (type.isRelated(clan, target.key())) {
            plugin.messages().send(player, "relation.already",
                    "%type%", type.id(), "%clan%", target.name());
            return;
        }

        // The request lives on the target, keyed by the sender's clan key. Only the target is
        // saved, because only its data changed.
        type.requests(target).add(clan.key());
        plugin.clans().save(target);
        plugin.messages().send(player, "relation.request-sent",
                "%type%", type.id(), "%clan%", target.name());
        for (UUID member : target.memberIds()) {
            Player online = Bukkit.getPlayer(member);
            if (online != null) {
                plugin.messages()
                        .send(online, "relation.request-received",
                                "%type%", type.id(), "%clan%", clan.name());
            }
        }
    }
}
