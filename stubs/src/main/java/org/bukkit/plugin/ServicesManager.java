// Stand-in for the Bukkit API type org.bukkit.plugin.ServicesManager: only what AsLeaderBoard calls.
package org.bukkit.plugin;

public interface ServicesManager {
    /** The provider registered for the service, or null. */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
