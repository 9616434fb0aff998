/*
 * Collects member management under the member name. Invite and kick come from the parent sub
 * package, list and search sit beside this class, and all four are registered in the constructor.
 */
package com.ixlato.aquaclan.command.sub.member;

import com.ixlato.aquaclan.command.GroupCommand;
import com.ixlato.aquaclan.command.sub.InviteCommand;
import com.ixlato.aquaclan.command.sub.KickCommand;

/** {@code /clan member} group. */
public final class MemberGroup extends GroupCommand {

    public MemberGroup() {
        register(new InviteCommand());
        register(new KickCommand());
        register(new MemberListCommand());
        register(new MemberSearchCommand());
    }

    @Override public String name() { return "member"; }
    @Override public String permission() { return "aquaclan.info"; }
}
