// Stand-in for the Vault plug-in together with an economy plug-in behind it.
package standin;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * The built-in plug-in "Vault": registers an {@link Economy} that keeps balances in memory.
 */
public final class VaultPlugin extends JavaPlugin {

    private final MemoryEconomy economy = new MemoryEconomy();

    VaultPlugin(JavaPluginLoader loader, File pluginsFolder) {
        super(loader, new PluginDescriptionFile("Vault", "1.7.3", VaultPlugin.class.getName()),
                new File(pluginsFolder, "Vault"), null);
    }

    Economy economy() {
        return economy;
    }

    @Override
    public void onEnable() {
        // The real Vault keeps no balances of its own and only hooks an installed economy plug-in;
        // this stub registers its in-memory economy directly.
        getServer().getServicesManager().register(Economy.class, economy, this, ServicePriority.Normal);
    }

    /** Balances per player UUID, starting at 0; a withdrawal beyond the balance fails. */
    private final class MemoryEconomy implements Economy {

        private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

        @Override
        public boolean isEnabled() {
            return VaultPlugin.this.isEnabled();
        }

        @Override
        public String getName() {
            return "Standin Economy";
        }

        @Override
        public String format(double amount) {
            return String.format(Locale.ROOT, "$%,.2f", amount);
        }

        @Override
        public String currencyNamePlural() {
            return "Dollars";
        }

        @Override
        public String currencyNameSingular() {
            return "Dollar";
        }

        @Override
        public boolean has(OfflinePlayer player, double amount) {
            return getBalance(player) >= amount;
        }

        @Override
        public double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getUniqueId(), 0.0D);
        }

        @Override
        public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player);
            if (amount < 0) {
                return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot withdraw negative funds");
            }
            if (balance < amount) {
                return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
            }
            balances.put(player.getUniqueId(), balance - amount);
            return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
        }

        @Override
        public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player);
            if (amount < 0) {
                return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot deposit negative funds");
            }
            balances.put(player.getUniqueId(), balance + amount);
            return new EconomyResponse(amount, balance + amount, ResponseType.SUCCESS, null);
        }
    }
}
