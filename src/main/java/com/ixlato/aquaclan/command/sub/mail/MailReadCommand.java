/*
 * Lists every mail in the sender's clan with its sender name, time and text, and marks each one
 * read as it is shown. It then saves the clan once so the read flags persist.
 */
package com.ixlato.aquaclan.command.sub.mail;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanMail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan mail read} — reads and marks all mail as read. */
public final class MailReadCommand implements SubCommand {

    /**
     * Shows the send time as day/month and 24-hour time, without a year.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd/MM HH:mm", Locale.ROOT);

    @Override public String name() { return "read"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;

        // An empty mailbox gets its own message and skips both the header and the save.
        if (clan.mail().isEmpty()) {
            plugin.messages().send(player, "mail.empty");
            return;
        }

        plugin.messages().send(player, "mail.header", "%count%", String.valueOf(clan.mail().size()));
        for (ClanMail mail : clan.mail()) {
            plugin.messages().send(player, "mail.line",
                    "%from%", mail.fromName(),
                    "%date%", DATE.format(new Date(mail.sentAt())),
                    "%text%", mail.text());
            // Each entry is marked in memory inside the loop, and the single save below writes all
            // the flags at once.
            mail.markRead();
        }
        plugin.clans().save(clan);
    }
}
