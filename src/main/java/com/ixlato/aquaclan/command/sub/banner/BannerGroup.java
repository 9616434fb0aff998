/*
 * Collects the edit, upload, view and delete banner subcommands under banner by registering them
 * in the constructor, under the aquaclan.info permission.
 */
package com.ixlato.aquaclan.command.sub.banner;

import com.ixlato.aquaclan.command.GroupCommand;

public final class BannerGroup extends GroupCommand {

    public BannerGroup() {
        register(new BannerEditCommand());
        register(new BannerUploadCommand());
        register(new BannerViewCommand());
        register(new BannerDeleteCommand());
    }

    @Override public String name() { return "banner"; }
    @Override public String permission() { return "aquaclan.info"; }
}
