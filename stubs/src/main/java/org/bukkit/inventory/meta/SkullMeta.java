// Stand-in for the Bukkit API type org.bukkit.inventory.meta.SkullMeta: only what AsLeaderBoard calls.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;
import org.bukkit.profile.PlayerProfile;

public interface SkullMeta extends ItemMeta {
    boolean setOwningPlayer(OfflinePlayer owner);
    void setOwnerProfile(PlayerProfile profile);
}
