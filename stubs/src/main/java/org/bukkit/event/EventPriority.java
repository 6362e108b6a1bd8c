// Stand-in for the Bukkit API type org.bukkit.event.EventPriority: only what AsLeaderBoard calls.
package org.bukkit.event;

/** Handlers run in this order: LOWEST first, MONITOR last. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
