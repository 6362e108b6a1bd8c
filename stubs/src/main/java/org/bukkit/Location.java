// Stand-in for the Bukkit API type org.bukkit.Location: a plain value, as Player.getLocation() returns it.
package org.bukkit;

public record Location(double x, double y, double z) { }
