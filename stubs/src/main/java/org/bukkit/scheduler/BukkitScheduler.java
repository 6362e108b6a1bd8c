// Stand-in for the Bukkit API type org.bukkit.scheduler.BukkitScheduler: only what AsLeaderBoard calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Delays and periods count ticks of 50 ms. */
public interface BukkitScheduler {
    /** Runs the task on the main thread at the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delayTicks, long periodTicks);
}
