/*
 * Ends an existing ally or rival relation with the clan named in args[1]. After the usage,
 * membership and MANAGE_RELATIONS checks, the target must exist and be in this clan's relation
 * set. The type's breakRelation call on the clan manager then removes the relation, and the sender
 * is told.
 */
package com.ixlato.aquaclan.command.sub.relation;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class RelationRemoveCommand extends RelationSubCommand {

    public RelationRemoveCommand(RelationType type) {
        super(type);
    }

    @Override
    public String name() {
        return "remove";
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan " + type.id() + " remove <tag>");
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
        // An unknown tag and a clan that is not related both give the same relation.not-related
        // message, which echoes the raw argument.
        if (target == null || !type.isRelated(clan, target.key())) {
            plugin.messages().send(player, "relation.not-related",
                    "%type%", type.id(), "%clan%", args[1]);
            return;
        }
        // Unlike accept, only the sender is informed; neither clan's members get a message here.
        type.breakRelation(plugin.clans(), clan, target);
        plugin.messages().send(player, "relation.removed",
                "%type%", type.id(), "%clan%", target.name());
    }
}
