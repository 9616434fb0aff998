/*
 * Holds what one configured level grants: a broadcast text, commands, and extra homes, member
 * slots and ally slots. LevelService sums the extras of every reward at or below a clan's level.
 */
package com.ixlato.aquaclan.level;

import java.util.List;

/** The rewards granted on reaching a level. */
public final class LevelReward {

    private final String broadcast;
    private final List<String> commands;
    private final int extraHomes;
    private final int extraSlots;
    private final int extraAllies;

    public LevelReward(String broadcast, List<String> commands, int extraHomes, int extraSlots, int extraAllies) {
        this.broadcast = broadcast;
        // The list is stored as passed, without a copy.
        this.commands = commands;
        this.extraHomes = extraHomes;
        this.extraSlots = extraSlots;
        this.extraAllies = extraAllies;
    }

    public String broadcast() { return broadcast; }
    public List<String> commands() { return commands; }
    public int extraHomes() { return extraHomes; }
    public int extraSlots() { return extraSlots; }
    public int extraAllies() { return extraAllies; }
}
