/*
 * Shows the sender the invitations addressed to them: a count header, then a multi-line lang
 * template for each invite. Each template is filled with the clan name, the inviter, the send
 * time, and the inviting clan's current size and level.
 */
package com.ixlato.aquaclan.command.sub.profile;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanInvite;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan profile invites} — lists pending clan invitations. */
public final class ProfileInvitesCommand implements SubCommand {

    /**
     * Shows the send time as day/month and 24-hour time, without a year.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd/MM HH:mm", Locale.ROOT);

    @Override public String name() { return "invites"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // The lookup uses the sender's UUID, so only invites to this player are listed.
        List<ClanInvite> pending = plugin.invites().received(player.getUniqueId());
        if (pending.isEmpty()) {
            plugin.messages().send(player, "profile.no-invites");
            return;
        }

        plugin.messages().sendLine(player,
                plugin.messages().format("profile.invites-header", "%count%", String.valueOf(pending.size())));
        for (ClanInvite invite : pending) {
            // The clan is fetched again by the invite's clanKey so that size and level reflect it
            // now. If it no longer resolves, both show 0 while the clan name stored on the invite
            // is still shown.
            Clan clan = plugin.clans().getByName(invite.clanKey());
            // Every template line gets the same substitutions, so any placeholder may appear on
            // any line.
            for (String line : plugin.messages().rawList("profile.invites-line")) {
                plugin.messages().sendLine(player, line
                        .replace("%clan%", invite.clanName())
                        .replace("%name%", invite.fromName())
                        .replace("%date%", DATE.format(new Date(invite.sentAt())))
                        .replace("%members%", clan == null ? "0" : String.valueOf(clan.size()))
                        .replace("%level%", clan == null ? "0" : String.valueOf(clan.level())));
            }
        }
    }
}
