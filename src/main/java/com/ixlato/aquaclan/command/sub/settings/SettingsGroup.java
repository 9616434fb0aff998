package com.ixlato.aquaclan.command.sub.settings;

import com.ixlato.aquaclan.command.GroupCommand;

import java.util.Arrays;
import java.util.List;

/**
 * {@code /clan settings <set|toggle|view>}.
 */
public final class SettingsGroup extends GroupCommand {

    /** Recognized settings keys. */
    public static final List<String> KEYS = Arrays.asList("open", "ally_chat", "public_home", "join_notify");

    /** Default value for a setting (join notifications default to on). */
    public static boolean defaultFor(String key) {
        // Only join_notify defaults to true. Every other key, including an unrecognised one,
        // defaults to false.
        return key.equals("join_notify");
    }

    public SettingsGroup() {
        register(new SettingsViewCommand());
        register(new SettingsSetCommand());
        register(new SettingsToggleCommand());
    }

    @Override public String name()       { return "settings"; }
    @Override public String permission() { return "aquaclan.info"; }

}
