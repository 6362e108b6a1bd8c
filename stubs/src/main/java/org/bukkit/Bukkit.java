// Stand-in for the Bukkit API type org.bukkit.Bukkit: only what AsLeaderBoard calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the running server. */
public final class Bukkit {
    private static volatile Server server;

    private Bukkit() { }

    /** Stand-in server only: installs the running server, or clears it with null. */
    public static void setServer(Server newServer) {
        // Unlike Bukkit, whose setServer refuses any second call, this stub accepts null to clear
        // the server so that a new one can be installed later.
        if (newServer != null && server != null) {
            throw new IllegalStateException("a stand-in server is already running; stop it first");
        }
        server = newServer;
    }

    private static Server server() {
        Server s = server;
        if (s == null) throw new IllegalStateException("no stand-in server is running");
        return s;
    }

    public static PluginManager getPluginManager() { return server().getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server().getScheduler(); }
    public static ServicesManager getServicesManager() { return server().getServicesManager(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server().getOnlinePlayers(); }
    public static OfflinePlayer getOfflinePlayer(UUID uuid) { return server().getOfflinePlayer(uuid); }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return server().createInventory(holder, size, title);
    }

    public static PlayerProfile createPlayerProfile(UUID uuid, String name) {
        return server().createPlayerProfile(uuid, name);
    }
}
