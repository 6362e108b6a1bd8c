// Stand-in for the Bukkit API type org.bukkit.event.Event: only what AsLeaderBoard calls.
package org.bukkit.event;

public abstract class Event {
}
