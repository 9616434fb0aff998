// Stand-in for the Vault API interface net.milkbowl.vault.economy.Economy.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/**
 * An economy: player balances.
 */
public interface Economy {

    boolean isEnabled();

    String getName();

    /** The amount as the economy shows it, e.g. "$1,234.50". */
    String format(double amount);

    String currencyNamePlural();

    String currencyNameSingular();

    boolean has(OfflinePlayer player, double amount);

    double getBalance(OfflinePlayer player);

    /** Takes the amount; fails beyond the balance. */
    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
