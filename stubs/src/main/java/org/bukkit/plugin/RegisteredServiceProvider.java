// Stand-in for the Bukkit API type org.bukkit.plugin.RegisteredServiceProvider: only what AsLeaderBoard calls.
package org.bukkit.plugin;

public final class RegisteredServiceProvider<T> {
    private final T provider;

    public RegisteredServiceProvider(T provider) { this.provider = provider; }

    public T getProvider() { return provider; }
}
