package com.ixlato.aquaclan.command;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanRole;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Small shared helpers used by the command modules. */
public final class CommandHelper {

    /**
     * Effective member cap: the highest of the configured base, the acting player's and the online
     * leader's permission limits and the clan's purchased slots, plus its level's extra slots.
     */
    public static int effectiveMemberLimit(AquaClan plugin, Clan clan, Player acting) {
        // Example: base 10, acting player's limit 15, leader offline, 12 raw slots, level extra 3
        // → max(10, 15, 12) + 3 = 18.
        int limit = plugin.settings().maxMembers();
        if (acting != null) {
            limit = Math.max(limit, plugin.settings().permissionLimit(acting));
        }
        // The leader's permission limit counts only while the leader is online. Bukkit.getPlayer
        // returns null otherwise.
        Player leader = Bukkit.getPlayer(clan.leader());
        if (leader != null) {
            limit = Math.max(limit, plugin.settings().permissionLimit(leader));
        }
        // Non-positive raw slots are ignored.
        if (clan.rawSlots() > 0) {
            limit = Math.max(limit, clan.rawSlots());
        }
        return limit + plugin.levels().extraSlots(clan.level());
    }

    /** A clan's effective home cap: the configured base plus its level's perk. */
    public static int effectiveMaxHomes(AquaClan plugin, Clan clan) {
        return plugin.settings().maxHomes() + plugin.levels().extraHomes(clan.level());
    }

    /** A clan's effective ally cap; 0 means allying is disabled. */
    public static int effectiveMaxAllies(AquaClan plugin, Clan clan) {
        int base = plugin.settings().maxAllies();
        // A non-positive base disables allying entirely. Level perks cannot re-enable it.
        if (base <= 0) return 0;
        return base + plugin.levels().extraAllies(clan.level());
    }

    /** Withdraws {@code amount} from the clan bank; true on success, already saved. */
    public static boolean chargeClan(AquaClan plugin, Clan clan, double amount) {
        // With the economy off or a non-positive amount, nothing is charged and the call counts as
        // success.
        if (!plugin.settings().economyEnabled() || amount <= 0D) return true;
        // An insufficient balance leaves the bank untouched and nothing is saved.
        if (clan.bank() < amount) return false;
        clan.setBank(clan.bank() - amount);
        plugin.clans().save(clan);
        return true;
    }

    public static Clan clanOrNull(AquaClan plugin, Player player) {
        return plugin.clans().getByPlayer(player.getUniqueId());
    }

    /** Fetches the player's clan, or sends the not-in-clan error and returns null. */
    public static Clan requireClan(AquaClan plugin, Player player) {
        Clan clan = clanOrNull(plugin, player);
        if (clan == null) {
            plugin.messages().send(player, "clan.not-in-clan");
        }
        return clan;
    }

    public static boolean isLeader(Clan clan, Player player) {
        return clan.leader().equals(player.getUniqueId());
    }

    public static boolean hasRole(Clan clan, Player player, ClanRole required) {
        ClanRole role = clan.roleOf(player.getUniqueId());
        return role != null && role.atLeast(required);
    }

    /** True if the player's clan role grants {@code permission}. */
    public static boolean can(Clan clan, Player player, RolePermission permission) {
        ClanRole role = clan.roleOf(player.getUniqueId());
        return role != null && clan.hasPermission(role, permission);
    }

    /** Finds a clan member by name. */
    public static UUID findMember(AquaClan plugin, Clan clan, String name) {
        for (UUID member : clan.memberIds()) {
            // Matching ignores case. The first match in memberIds order wins.
            if (plugin.names().get(member).equalsIgnoreCase(name)) {
                return member;
            }
        }
        return null;
    }

    /** Validates a candidate clan name, returning a message key or null when valid. */
    public static String validateName(AquaClan plugin, String name) {
        // Checks run in order and the first failure's key is returned. The length checks precede
        // the pattern, blacklist and existence checks.
        int min = plugin.settings().nameMinLength();
        int max = plugin.settings().nameMaxLength();
        if (name.length() < min) {
            return "create.name-too-short";
        }
        if (name.length() > max) {
            return "create.name-too-long";
        }
        String pattern = plugin.settings().namePattern();
        // An empty pattern skips the regex check. Pattern.matches requires the whole name to
        // match, not just a part of it.
        if (!pattern.isEmpty() && !Pattern.matches(pattern, name)) {
            return "create.name-invalid";
        }
        // The name is lowercased before the lookup, so only lowercase blacklist entries can match.
        if (plugin.settings().blacklistedNames().contains(name.toLowerCase(Locale.ROOT))) {
            return "create.name-blacklisted";
        }
        if (plugin.clans().exists(name)) {
            return "create.exists";
        }
        return null;
    }
}
