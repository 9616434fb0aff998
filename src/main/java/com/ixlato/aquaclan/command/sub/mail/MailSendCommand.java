/*
 * Posts a clan-wide message. After checking the arguments, clan membership and the SEND_MAIL role
 * permission, it builds the text, hands a new unread ClanMail to sendMail, trims the mailbox to
 * MAX_STORAGE and alerts the other online members.
 */
package com.ixlato.aquaclan.command.sub.mail;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanMail;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan mail send <text>} — stores clan mail and notifies online members. */
public final class MailSendCommand implements SubCommand {

    /**
     * Cap on stored mail per clan; with 32 entries after sending, the loop below removes two.
     */
    private static final int MAX_STORAGE = 30;

    @Override public String name() { return "send"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (args.length < 2) {
            plugin.messages().send(player, "general.usage", "%usage%", "/clan mail send <text>");
            return;
        }
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        if (!CommandHelper.can(clan, player, RolePermission.SEND_MAIL)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }

        // Joins the words after args[0] with spaces and deletes every angle bracket, so the words
        // send, hi, a<b> become hi ab.
        String text = Arrays.stream(args).skip(1).collect(Collectors.joining(" "))
                .replace("<", "").replace(">", "");
        ClanMail mail = new ClanMail(player.getUniqueId(), player.getName(),
                text, System.currentTimeMillis(), false);
        // When sendMail returns false, the command stops with no confirmation and no notices.
        if (!plugin.clans().sendMail(clan, mail)) return;

        // cap the backlog by dropping entries from the end of the list
        if (clan.mail().size() > MAX_STORAGE) {
            while (clan.mail().size() > MAX_STORAGE) {
                // Each pass removes the last index, so the entries at the end of the list are the
                // ones dropped.
                clan.mail().remove(clan.mail().size() - 1);
            }
            plugin.clans().save(clan);
        }

        plugin.messages().send(player, "mail.sent");
        for (UUID memberId : clan.memberIds()) {
            Player online = Bukkit.getPlayer(memberId);
            // Offline members give null and the sender is skipped, so only the other online
            // members are notified.
            if (online != null && !online.equals(player)) {
                plugin.messages().send(online, "mail.notify", "%name%", player.getName());
            }
        }
    }
}
