/*
 * Builds the command group for one RelationType. Its name and its permission node both come from
 * the type id. The constructor registers the five relation verbs, each given the same type so they
 * all work on the same clan sets.
 */
package com.ixlato.aquaclan.command.sub.relation;

import com.ixlato.aquaclan.command.GroupCommand;

/**
 * Parameterised group shared by {@code /clan ally} and {@code /clan rival}.
 */
public final class RelationGroup extends GroupCommand {

    private final RelationType type;

    public RelationGroup(RelationType type) {
        this.type = type;
        register(new RelationAddCommand(type));
        register(new RelationRemoveCommand(type));
        register(new RelationAcceptCommand(type));
        register(new RelationDenyCommand(type));
        register(new RelationListCommand(type));
    }

    @Override
    public String name() {
        return type.id();
    }

    @Override
    public String permission() {
        return "aquaclan." + type.id();
    }
}
