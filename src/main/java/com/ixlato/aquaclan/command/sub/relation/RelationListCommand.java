/*
 * Lists a clan's current allies or rivals. With a tag in args[1] it shows the clan of that name;
 * without one it shows the sender's own clan. It prints either an empty notice, or a header with
 * the count followed by one line per related key.
 */
package com.ixlato.aquaclan.command.sub.relation;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.model.Clan;

import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class RelationListCommand extends RelationSubCommand {

    public RelationListCommand(RelationType type) {
        super(type);
    }

    @Override
    public String name() {
        return "list";
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // When a tag is given, no clan membership or rank is needed. clanOrNull is used instead of
        // requireClan, so this method sends the missing-clan message itself.
        Clan clan = args.length >= 2
                ? plugin.clans().getByName(args[1])
                : CommandHelper.clanOrNull(plugin, player);
        if (clan == null) {
            plugin.messages().send(player, args.length >= 2 ? "relation.not-found" : "clan.not-in-clan",
                    "%clan%", args.length >= 2 ? args[1] : "");
            return;
        }

        Set<String> relations = type.relations(clan);
        if (relations.isEmpty()) {
            plugin.messages().send(player, "relation.list-empty",
                    "%type%", type.id(), "%clan%", clan.name());
            return;
        }
        plugin.messages().send(player, "relation.list-header",
                "%type%", type.id(), "%clan%", clan.name(), "%count%",
                String.valueOf(relations.size()));
        for (String key : relations) {
            Clan other = plugin.clans().getByName(key);
            // Stored keys are turned back into clans through getByName. When that fails, the raw
            // key is shown instead of a display name.
            plugin.messages().send(player, "relation.list-line",
                    "%type%", type.id(), "%clan%", other != null ? other.name() : key);
        }
    }
}
