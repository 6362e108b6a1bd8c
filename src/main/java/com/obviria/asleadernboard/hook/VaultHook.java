package com.obviria.asleadernboard.hook;

import com.obviria.asleadernboard.AsLeaderBoard;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Reads balances through Vault's Economy service. Vault may be enabled after this plugin, so a
 * missing economy is looked up again whenever it is needed.
 */
public class VaultHook {

    private final AsLeaderBoard plugin;
    private Economy economy;

    public VaultHook(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }

    public boolean setupEconomy() {
        if (plugin.getServer().getPluginManager().getPlugin("Vault") == null) return false;
        RegisteredServiceProvider<Economy> provider = plugin.getServer().getServicesManager().getRegistration(Economy.class);
        if (provider == null) return false;
        economy = provider.getProvider();
        return economy != null;
    }

    public boolean hasEconomy() {
        return economy != null || setupEconomy();
    }

    public double getBalance(OfflinePlayer player) {
        return hasEconomy() ? economy.getBalance(player) : 0;
    }
}
