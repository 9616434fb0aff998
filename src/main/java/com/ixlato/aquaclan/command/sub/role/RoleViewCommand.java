package com.ixlato.aquaclan.command.sub.role;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanRole;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.StringJoiner;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /clan role view} — shows each rank's effective permissions.
 */
public final class RoleViewCommand implements SubCommand {

    @Override public String name()       { return "view"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;

        plugin.messages().send(player, "role.header", "%clan%", clan.name());
        // Leader is left out. Only the three editable ranks are listed, in this fixed order.
        for (ClanRole role : new ClanRole[]{ClanRole.CO_LEADER, ClanRole.MODERATOR, ClanRole.MEMBER}) {
            // Each key gets the green colour code, and keys are separated by grey commas. For keys
            // a and b this gives "&#56FF00a&7, &#56FF00b".
            StringJoiner granted = new StringJoiner("&7, &#56FF00", "&#56FF00", "");
            // This flag is needed because a joiner with a prefix is never empty. With no grants it
            // would print just "&#56FF00" instead of the "role.none" text.
            boolean any = false;
            for (RolePermission perm : RolePermission.values()) {
                if (clan.hasPermission(role, perm)) { granted.add(perm.key()); any = true; }
            }
            plugin.messages().send(player, "role.line",
                    "%role%", role.display(),
                    "%permissions%", any ? granted.toString() : plugin.messages().raw("role.none"));
        }
    }
}
