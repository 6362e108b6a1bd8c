// Stand-in for the Bukkit API type org.bukkit.profile.PlayerProfile: only what AsLeaderBoard calls.
package org.bukkit.profile;

import java.util.UUID;

public interface PlayerProfile {
    UUID getUniqueId();
    String getName();
}
