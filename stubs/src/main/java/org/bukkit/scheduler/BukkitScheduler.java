// Stand-in for the Bukkit API interface org.bukkit.scheduler.BukkitScheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on the main thread (on a later tick, 20 ticks a second) or on a thread pool.
 * Every method throws {@link org.bukkit.plugin.IllegalPluginAccessException} for a disabled plug-in.
 */
public interface BukkitScheduler {

    /** Runs the task on the main thread on the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    /** Runs the task on the main thread after delay ticks. */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);

    /** Runs the task on the main thread after delay ticks, then every period ticks. */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

    BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);

    void cancelTask(int taskId);

    void cancelTasks(Plugin plugin);
}
