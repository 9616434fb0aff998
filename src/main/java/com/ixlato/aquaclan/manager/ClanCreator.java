/*
 * Static helpers for founding a clan. create runs the availability checks, validates the name,
 * checks funds, creates the clan and then withdraws the cost. After that it logs the founding,
 * saves, sets the creation cooldown and posts the "create" webhook. The cost helpers are shared by
 * create and affordable.
 */
package com.ixlato.aquaclan.manager;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.model.Clan;

import java.util.Locale;

import org.bukkit.entity.Player;

public final class ClanCreator {

    /**
     * Creation is free when the economy is disabled, and a negative configured cost is treated as
     * zero.
     */
    public static double cost(AquaClan plugin) {
        if (!plugin.settings().economyEnabled()) {
            return 0;
        }
        return Math.max(0, plugin.settings().createCost());
    }

    /**
     * A cost is charged only if it is positive and an economy provider is available; otherwise
     * creation is free even with a cost configured.
     */
    public static boolean chargeable(AquaClan plugin) {
        return cost(plugin) > 0 && plugin.economy().available();
    }

    public static String formattedCost(AquaClan plugin) {
        // Example: a cost of 1500 formats as "1500.00", using a dot as the decimal separator
        // regardless of locale.
        return String.format(Locale.ROOT, "%.2f", cost(plugin));
    }

    /**
     * The checks run in order: clan membership, permission, then cooldown. The first failure sends
     * its message and returns false.
     */
    public static boolean available(AquaClan plugin, Player player) {
        if (plugin.clans().hasClan(player.getUniqueId())) {
            plugin.messages().send(player, "clan.already-in-clan");
            return false;
        }
        if (!player.hasPermission("aquaclan.create")) {
            plugin.messages().send(player, "general.no-permission");
            return false;
        }
        long cooldown = plugin.cooldowns().remainingSeconds(player.getUniqueId(), "create");
        if (cooldown > 0) {
            plugin.messages().send(player, "create.cooldown", "%seconds%", String.valueOf(cooldown));
            return false;
        }
        return true;
    }

    public static Clan create(AquaClan plugin, Player player, String name) {
        if (!available(plugin, player)) {
            return null;
        }

        String error = CommandHelper.validateName(plugin, name);
        if (error != null) {
            plugin.messages()
                    .send(player, error,
                            "%name%", name,
                            "%min%", String.valueOf(plugin.settings().nameMinLength()),
                            "%max%", String.valueOf(plugin.settings().nameMaxLength()));
            return null;
        }

        boolean charge = chargeable(plugin);
        double cost = cost(plugin);
        // Funds are checked before the clan exists and withdrawn after it is created. If the
        // withdrawal then fails, the new clan is disbanded and the failure reported.
        if (charge && !plugin.economy().has(player, cost)) {
            plugin.messages().send(player, "create.cost-failed", "%cost%", formattedCost(plugin));
            return null;
        }

        Clan clan = plugin.clans().create(name, player.getUniqueId());
        // A null result from the clan manager ends creation without a message from this method.
        if (clan == null) {
            return null;
        }

        if (charge && !plugin.economy().withdraw(player, cost)) {
            plugin.clans().disband(clan, player.getUniqueId());
            plugin.messages().send(player, "create.cost-failed", "%cost%", formattedCost(plugin));
            return null;
        }

        clan.addLog(player.getName() + " created the clan");
        plugin.clans().save(clan);
        // The cooldown is set only after a successful, paid creation.
        plugin.cooldowns().set(player.getUniqueId(), "create", plugin.settings().createCooldownSeconds());

        plugin.messages().send(player, "create.success", "%clan%", clan.name());
        if (charge) {
            plugin.messages().send(player, "create.charged", "%cost%", formattedCost(plugin));
        }
        plugin.webhook().send("create", clan,
                "%player%", player.getName(), "%player_uuid%", player.getUniqueId().toString());
        return clan;
    }

    /**
     * Returns true whenever no charge applies, otherwise only if the player can pay the cost.
     */
    public static boolean affordable(AquaClan plugin, Player player) {
        return !chargeable(plugin) || plugin.economy().has(player, cost(plugin));
    }
}
