package com.ixlato.aquaclan.command.sub.profile;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.GroupCommand;

import java.util.Arrays;
import java.util.List;

/** {@code /clan profile} group. */
public final class ProfileGroup extends GroupCommand {

    /** The known setting keys, each defaulting to {@code true}. */
    public static final List<String> KEYS = Arrays.asList(
            "pvp_alerts", "mail_alerts", "invite_alerts", "clan_invites");

    /**
     * Returns true for every key, unknown keys included.
     */
    public static boolean defaultFor(String key) {
        return true;
    }

    /** Looks a setting key's display name up in the lang file. */
    public static String display(AquaClan plugin, String key) {
        // Falls back to the raw key, such as pvp_alerts, when the lang file has no profile.keys
        // entry for it.
        String path = "profile.keys." + key;
        return plugin.messages().has(path) ? plugin.messages().raw(path) : key;
    }

    public ProfileGroup() {
        register(new ProfileViewCommand());
        register(new ProfileSetCommand());
        register(new ProfileUpdateSkinCommand());
        register(new ProfileInvitesCommand());
    }

    @Override public String name() { return "profile"; }
    @Override public String permission() { return "aquaclan.info"; }
}
