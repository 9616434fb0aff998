package com.ixlato.aquaclan.manager;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.util.Scheduler;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Clan teleports (homes, regroup points) with a warm-up, a cooldown and, optionally, a warm-up
 * that moving cancels. At most one teleport waits per player; a new request replaces it.
 */
public final class TeleportManager implements Listener {

    /** Cooldown action key in {@link Cooldowns}. */
    private static final String COOLDOWN = "teleport";

    private static final class Pending {
        private final Location target;
        private Scheduler.Task task;

        private Pending(Location target) {
            this.target = target;
        }
    }

    private final AquaClan plugin;
    private final Map<UUID, Pending> pending = new ConcurrentHashMap<>();

    public TeleportManager(AquaClan plugin) {
        this.plugin = plugin;
    }

    /**
     * Teleports the player to {@code target} after {@code clan.home.warmup-seconds}; with no
     * warm-up the teleport happens at once. Refused while the cooldown from the last teleport
     * runs.
     */
    public void request(Player player, Location target) {
        UUID uuid = player.getUniqueId();
        long cooldown = plugin.cooldowns().remainingSeconds(uuid, COOLDOWN);
        if (cooldown > 0) {
            plugin.messages().send(player, "teleport.cooldown", "%seconds%", String.valueOf(cooldown));
            return;
        }
        cancel(uuid);

        int warmup = plugin.settings().homeWarmupSeconds();
        if (warmup <= 0) {
            teleport(player, target);
            return;
        }
        Pending request = new Pending(target);
        pending.put(uuid, request);
        // 20 ticks per second. The task runs on a later tick, so it is set before it can run.
        request.task = plugin.scheduler().globalLater(() -> {
            // Only the request still registered for the player runs; a replaced or cancelled one
            // is gone from the map.
            if (!pending.remove(uuid, request)) return;
            if (player.isOnline()) teleport(player, request.target);
        }, warmup * 20L);
        plugin.messages().send(player, "teleport.warmup", "%seconds%", String.valueOf(warmup));
    }

    /**
     * A move to another block during the warm-up cancels it when {@code clan.home.cancel-on-move}
     * is on. Turning the head alone does not change the block.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        if (pending.isEmpty() || !plugin.settings().homeCancelOnMove()) return;
        Location from = event.getFrom();
        Location to = event.getTo();
        if (to == null || (from.getBlockX() == to.getBlockX()
                && from.getBlockY() == to.getBlockY()
                && from.getBlockZ() == to.getBlockZ())) {
            return;
        }
        Player player = event.getPlayer();
        if (cancel(player.getUniqueId())) {
            plugin.messages().send(player, "teleport.cancelled");
        }
    }

    /** Drops the player's waiting teleport; true when there was one. */
    private boolean cancel(UUID uuid) {
        Pending request = pending.remove(uuid);
        if (request == null) return false;
        if (request.task != null) request.task.cancel();
        return true;
    }

    private void teleport(Player player, Location target) {
        player.teleport(target);
        // The cooldown starts once the player has actually moved.
        plugin.cooldowns().set(player.getUniqueId(), COOLDOWN, plugin.settings().homeCooldownSeconds());
        plugin.messages().send(player, "teleport.success");
    }
}
