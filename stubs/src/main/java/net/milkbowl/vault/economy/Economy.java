// Stand-in for the Vault type net.milkbowl.vault.economy.Economy: only what AsLeaderBoard calls.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);
}
