// Stand-in for the Bukkit API interface org.bukkit.Server.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The running server.
 */
public interface Server {

    /**
     * Only part of Bukkit's Server interface is declared here, so a method that Bukkit's interface
     * has but this one leaves out has no counterpart in this stub.
     */
    String getName();

    String getVersion();

    String getBukkitVersion();

    boolean getOnlineMode();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(String name);

    Player getPlayer(UUID id);

    Player getPlayerExact(String name);

    /** @deprecated as in Bukkit: names are not unique over time. */
    @Deprecated
    OfflinePlayer getOfflinePlayer(String name);

    OfflinePlayer getOfflinePlayer(UUID id);

    OfflinePlayer[] getOfflinePlayers();

    World getWorld(String name);

    List<World> getWorlds();

    boolean isPrimaryThread();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    ConsoleCommandSender getConsoleSender();

    int broadcastMessage(String message);

    PluginManager getPluginManager();

    ServicesManager getServicesManager();

    BukkitScheduler getScheduler();

    Logger getLogger();

    Inventory createInventory(InventoryHolder owner, int size, String title);

    BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags);

    ItemFactory getItemFactory();

    @Deprecated
    UnsafeValues getUnsafe();

    /** The plug-in command with this name or alias ("plugin:name" also works), or null. */
    PluginCommand getPluginCommand(String name);
}
