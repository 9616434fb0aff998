/*
 * Displays a player's profile card for either the sender or a named player. A named player is
 * resolved through the online players, then the name cache. Stats come from the profile store and
 * clan and role from the clan manager, and every line of the lang template is filled with them.
 */
package com.ixlato.aquaclan.command.sub.profile;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.PlayerProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan profile view [player]} — shows a player's statistics. */
public final class ProfileViewCommand implements SubCommand {

    /**
     * Shows first-seen time as day/month/year.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);

    @Override public String name() { return "view"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        UUID targetId;
        String targetName;
        if (args.length >= 2) {
            Player online = Bukkit.getPlayerExact(args[1]);
            // An exact online name wins; otherwise the cached name lookup is tried, and null from
            // both means not found.
            targetId = online != null ? online.getUniqueId() : plugin.names().lookup(args[1]);
            if (targetId == null) {
                plugin.messages().send(player, "general.player-not-found", "%name%", args[1]);
                return;
            }
            // The shown name is the cached name for that UUID, not the typed argument.
            targetName = plugin.names().get(targetId);
        } else {
            targetId = player.getUniqueId();
            targetName = player.getName();
        }

        PlayerProfile profile = plugin.profiles().peek(targetId);
        // When peek gives null, a fresh PlayerProfile is used only for display and is not stored
        // here.
        if (profile == null) profile = new PlayerProfile(targetId);

        Clan clan = plugin.clans().getByPlayer(targetId);
        String clanName = clan != null ? clan.name() : plugin.messages().raw("profile.no-clan");
        // A player without a clan shows the lang no-clan text and a dash for the role.
        String role = clan != null ? clan.roleOf(targetId).display() : "-";

        // Kill/death ratio is printed with two decimals under Locale.ROOT, so 1.5 becomes 1.50
        // whatever the server locale.
        for (String line : plugin.messages().rawList("profile.format")) {
            plugin.messages().sendLine(player, line
                    .replace("%name%", targetName)
                    .replace("%clan%", clanName)
                    .replace("%role%", role)
                    .replace("%kills%", String.valueOf(profile.kills()))
                    .replace("%deaths%", String.valueOf(profile.deaths()))
                    .replace("%kdr%", String.format(Locale.ROOT, "%.2f", profile.kdr()))
                    .replace("%first_seen%", DATE.format(new Date(profile.firstSeen()))));
        }
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        // Suggests every online name at any argument position.
        List<String> names = new ArrayList<>();
        for (Player online : Bukkit.getOnlinePlayers()) names.add(online.getName());
        return names;
    }
}
