/*
 * Groups the view, set and sync subcommands under the name "role", all gated by the aquaclan.info
 * permission node, for editing per-rank clan permissions.
 */
package com.ixlato.aquaclan.command.sub.role;

import com.ixlato.aquaclan.command.GroupCommand;

/**
 * {@code /clan role <view|set|sync>}.
 */
public final class RoleGroup extends GroupCommand {
    public RoleGroup() {
        register(new RoleViewCommand());
        register(new RoleSetCommand());
        register(new RoleSyncCommand());
    }

    @Override public String name()       { return "role"; }
    @Override public String permission() { return "aquaclan.info"; }
}
