/*
 * Accepts a pending ally or rival request from the clan named in args[1]. The checks run in this
 * order: argument count, membership, MANAGE_RELATIONS rank, target lookup, and then whether the
 * target's key is in this clan's incoming requests for the type. For allies, both clans' caps are
 * checked as well. Only then does the type's make method record the relation through the clan
 * manager, and every online member of both clans is told.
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

public final class RelationAcceptCommand extends RelationSubCommand {

    public RelationAcceptCommand(RelationType type) {
        super(type);
    }

    @Override
    public String name() {
        return "accept";
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // The tag is read from args[1], so at least two entries are needed; with fewer, the usage
        // line is shown.
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan " + type.id() + " accept <tag>");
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
        // A request is stored on the receiving clan under the sender's key, as the add verb does
        // it. That is why this clan's own request set is searched for the target's key.
        if (!type.requests(clan).contains(target.key())) {
            plugin.messages().send(player, "relation.no-request",
                    "%type%", type.id(), "%clan%", target.name());
            return;
        }

        if (type == RelationType.ALLY) { // caps enforced for allies only
            int ownCap = CommandHelper.effectiveMaxAllies(plugin, clan);
            // A cap of zero or less means no limit. Example: with a cap of 3 and 3 allies already,
            // the accept is blocked; with a cap of 0, any number of allies passes.
            if (ownCap > 0 && clan.allies().size() >= ownCap) {
                plugin.messages()
                        .send(
                                player,
                                "relation.max-allies",
                                "%clan%",
                                clan.name(),
                                "%max%",
                                String.valueOf(ownCap));
                return;
            }
            // The target's cap is checked too, so a full target clan blocks the accept even when
            // the accepting clan has room.
            int targetCap = CommandHelper.effectiveMaxAllies(plugin, target);
            if (targetCap > 0 && target.allies().size() >= targetCap) {
                plugin.messages()
                        .send(
                                player,
                                "relation.max-allies",
                                "%clan%",
                                target.name(),
                                "%max%",
                                String.valueOf(targetCap));
                return;
            }
        }

        // make receives the accepting clan first and the requesting clan second.
        type.make(plugin.clans(), clan, target);
        announce(plugin, clan, "relation.established", target.name());
        announce(plugin, target, "relation.established", clan.name());
    }

    /**
     * Sends the given message key to each online member of clan, filling in the type id and the
     * other clan's name.
     */
    private void announce(AquaClan plugin, Clan clan, String key, String other) {
        for (UUID member : clan.memberIds()) {
            Player online = Bukkit.getPlayer(member);
            if (online != null) {
                plugin.messages().send(online, key, "%type%", type.id(), "%clan%", other);
            }
        }
    }
}
