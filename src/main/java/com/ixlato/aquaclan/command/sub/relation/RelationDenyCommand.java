/*
 * Declines a pending ally or rival request by removing the named clan's key from the sender's own
 * request set for the type, then saving that clan. The tag does not have to match an existing
 * clan: if the lookup fails, the lowercased argument is used as the key. This lets requests be
 * cleared even when getByName finds no clan.
 */
package com.ixlato.aquaclan.command.sub.relation;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class RelationDenyCommand extends RelationSubCommand {

    public RelationDenyCommand(RelationType type) {
        super(type);
    }

    @Override
    public String name() {
        return "deny";
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan " + type.id() + " deny <tag>");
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
        // Example: if no clan matches Foo, the key tried is foo.
        String key = target != null ? target.key() : args[1].toLowerCase();
        // Set.remove returns false when no such request exists; in that case nothing is saved and
        // the player gets relation.no-request.
        if (!type.requests(clan).remove(key)) {
            plugin.messages().send(player, "relation.no-request",
                    "%type%", type.id(), "%clan%", args[1]);
            return;
        }
        plugin.clans().save(clan);
        plugin.messages().send(player, "relation.denied",
                "%type%", type.id(), "%clan%", target != null ? target.name() : args[1]);
    }
}
