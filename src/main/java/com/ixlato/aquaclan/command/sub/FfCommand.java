/*
 * Toggles friendly fire for the sender's clan after checking clan membership and the FRIENDLY_FIRE
 * role permission, then saves the clan and reports the new state.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan ff} — toggles the clan's friendly fire. */
public final class FfCommand implements SubCommand {

    @Override public String name()                { return "ff"; }
    @Override public String permission()          { return "aquaclan.ff"; }
    @Override public boolean playerOnly()         { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        if (!CommandHelper.can(clan, player, RolePermission.FRIENDLY_FIRE)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }
        // The flag is flipped before the save and the message, so both use the new value. A clan
        // with friendly fire off ends with it on and gets ff.enabled.
        clan.setFriendlyFire(!clan.friendlyFire());
        plugin.clans().save(clan);
        plugin.messages().send(player, clan.friendlyFire() ? "ff.enabled" : "ff.disabled");
    }
}
