/*
 * Shared base for the relation verbs. It holds the RelationType chosen by the group and builds the
 * permission node from its id. It also marks every verb as player-only and offers all clan names
 * as completions.
 */
package com.ixlato.aquaclan.command.sub.relation;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/** Base for the relation verbs; carries the {@link RelationType} being operated on. */
abstract class RelationSubCommand implements SubCommand {

    protected final RelationType type;

    protected RelationSubCommand(RelationType type) {
        this.type = type;
    }

    @Override
    public String permission() {
        return "aquaclan." + type.id();
    }

    @Override
    public boolean playerOnly() {
        return true;
    }

    /**
     * Returns every clan's name whatever args hold, including the player's own clan. This method
     * does no filtering by the typed prefix.
     */
    @Override
    public List<String> complete(AquaClan plugin,
                                 Player player, String[] args) {
        List<String> names = new ArrayList<>();
        for (Clan clan : plugin.clans().all()) {
            names.add(clan.name());
        }
        return names;
    }
}
