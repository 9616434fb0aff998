/*
 * Groups the clan customisation subcommands under one parent; the constructor registers the tag
 * subcommand, and the group uses the base command permission.
 */
package com.ixlato.aquaclan.command.sub.custom;

import com.ixlato.aquaclan.command.GroupCommand;

/** {@code /clan custom …} — extra clan customisation options. */
public final class CustomGroup extends GroupCommand {

    public CustomGroup() {
        register(new CustomTagCommand());
    }

    @Override
    public String name() {
        return "custom";
    }

    @Override
    public String permission() {
        return "aquaclan.command";
    }
}
