// Stand-in for the Bukkit API type org.bukkit.event.Listener: only what AsLeaderBoard calls.
package org.bukkit.event;

public interface Listener {
}
