package com.ixlato.aquaclan.util;

import com.ixlato.aquaclan.AquaClan;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

/**
 * Thin wrapper over the Bukkit scheduler. "global" work runs on the main server thread and
 * "async" work on the scheduler's worker threads. Delays and periods are in ticks (20 per second).
 */
public final class Scheduler {

    /** A scheduled task that can be stopped before it runs (again). */
    public interface Task {
        void cancel();
    }

    private final AquaClan plugin;

    public Scheduler(AquaClan plugin) {
        this.plugin = plugin;
    }

    /** Runs off the main thread; the task may block, but must not touch the world or players. */
    public void async(Runnable task) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, task);
    }

    /**
     * Runs on the main thread at the next tick. Called from the main thread it never runs inline,
     * so a caller can use it to yield a tick; called from an async thread it hops back to the main
     * thread. Once the plug-in is disabled the scheduler takes no new tasks, so a main-thread call
     * then runs the task at once (the final flush in onDisable relies on this).
     */
    public void global(Runnable task) {
        if (!plugin.isEnabled() && Bukkit.isPrimaryThread()) {
            task.run();
            return;
        }
        Bukkit.getScheduler().runTask(plugin, task);
    }

    /** Runs once on the main thread after delayTicks; cancel() before then stops it. */
    public Task globalLater(Runnable task, long delayTicks) {
        BukkitTask handle = Bukkit.getScheduler().runTaskLater(plugin, task, delayTicks);
        return handle::cancel;
    }

    /** Repeats on the main thread: first after delayTicks, then every periodTicks. */
    public Task globalTimer(Runnable task, long delayTicks, long periodTicks) {
        BukkitTask handle = Bukkit.getScheduler().runTaskTimer(plugin, task, delayTicks, periodTicks);
        return handle::cancel;
    }
}
