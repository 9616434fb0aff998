/*
 * Sets or clears the clan nickname, and only the leader may do either. With no text it stores an
 * empty nickname. Otherwise it joins the arguments, strips angle brackets and applies a
 * 16-character limit, then saves and echoes the result.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /clan nickname [text]} — sets the clan nickname.
 * Leader-only; without arguments it clears the nickname.
 */
public final class NicknameCommand implements SubCommand {

    private static final int MAX_LENGTH = 16;

    @Override public String name()                { return "nickname"; }
    @Override public List<String> aliases()       { return Collections.singletonList("nick"); }
    @Override public String permission()          { return "aquaclan.rename"; }
    @Override public boolean playerOnly()         { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        if (!CommandHelper.isLeader(clan, player)) {
            plugin.messages().send(player, "clan.not-leader");
            return;
        }
        // Running the command with no text is the only way to clear the nickname, and this path
        // skips the length check.
        if (args.length < 2) {                       // reset
            clan.setNickname("");
            plugin.clans().save(clan);
            plugin.messages().send(player, "nickname.cleared");
            return;
        }
        // Joined the same way as the description: extra arguments become space-separated words and
        // angle brackets are removed, so "<Pro>" becomes "Pro", three characters against the limit
        // of 16.
        String text = Arrays.stream(args).skip(1)
                .collect(Collectors.joining(" "))
                .replace("<", "").replace(">", "");
        if (text.length() > MAX_LENGTH) {
            plugin.messages().send(player, "nickname.too-long", "%max%", String.valueOf(MAX_LENGTH));
            return;
        }
        clan.setNickname(text);
        plugin.clans().save(clan);
        // The reply echoes the stored, stripped text rather than what the player typed.
        plugin.messages().send(player, "nickname.success", "%nickname%", text);
    }
}
