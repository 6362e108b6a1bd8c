// Stand-in for the Bukkit API type org.bukkit.scheduler.BukkitTask: only what AsLeaderBoard calls.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
    boolean isCancelled();
}
