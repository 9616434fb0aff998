/*
 * Looks up a Vault economy once, at construction, and routes balance checks, withdrawals, deposits
 * and money formatting through it. When none was found each method falls back: checks and
 * withdrawals fail, balance is zero, deposits do nothing.
 */
package com.ixlato.aquaclan.hook;

import com.ixlato.aquaclan.AquaClan;

import java.util.Locale;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Optional Vault economy integration. All calls are guarded by
 * {@link #available()} so the plugin runs fine without Vault installed.
 */
public final class VaultHook {

    private final AquaClan plugin;
    private Economy economy;

    public VaultHook(AquaClan plugin) {
        this.plugin = plugin;
        setup();
    }

    private void setup() {
        // Without the Vault plugin economy stays null; a provider registered after construction is
        // never picked up.
        if (plugin.getServer().getPluginManager().getPlugin("Vault") == null) {
            return;
        }
        RegisteredServiceProvider<Economy> provider = plugin.getServer().getServicesManager()
                .getRegistration(Economy.class);
        if (provider != null) {
            this.economy = provider.getProvider();
            plugin.getLogger().info("Hooked into Vault economy.");
        }
    }

    public boolean available() {
        return economy != null;
    }

    public boolean has(OfflinePlayer player, double amount) {
        return available() && economy.has(player, amount);
    }

    /** Withdraws the amount; returns true on success. */
    public boolean withdraw(OfflinePlayer player, double amount) {
        // Short-circuits to false with no economy, so callers can treat false as "not charged" in
        // both cases.
        return available() && economy.withdrawPlayer(player, amount).transactionSuccess();
    }

    public double balance(OfflinePlayer player) {
        return available() ? economy.getBalance(player) : 0.0D;
    }

    public String format(double amount) {
        // Without an economy the amount is shown with two decimals and a dot, so 1234.5 becomes
        // 1234.50.
        return available() ? economy.format(amount) : String.format(Locale.ROOT, "%.2f", amount);
    }

    /** Credits a player. */
    public void deposit(OfflinePlayer player, double amount) {
        if (available()) {
            economy.depositPlayer(player, amount);
        }
    }
}
