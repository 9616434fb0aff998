/*
 * Gathers the send, accept and deny regroup verbs under the name regroup; the constructor
 * registers them. The group permission, aquaclan.info, is the same node each child uses.
 */
package com.ixlato.aquaclan.command.sub.regroup;

import com.ixlato.aquaclan.command.GroupCommand;

public final class RegroupGroup extends GroupCommand {

    public RegroupGroup() {
        register(new RegroupSendCommand());
        register(new RegroupAcceptCommand());
        register(new RegroupDenyCommand());
    }

    @Override
    public String name() {
        return "regroup";
    }

    @Override
    public String permission() {
        return "aquaclan.info";
    }
}
