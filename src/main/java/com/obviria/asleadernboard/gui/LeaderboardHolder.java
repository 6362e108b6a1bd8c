/*
 * Marks a custom inventory with which menu it is (main, category or stats) and the state that menu
 * needs: the category and page for category views, or the viewed player's data for stats views.
 */
package com.obviria.asleadernboard.gui;

import com.obviria.asleadernboard.api.LeaderboardType;
import com.obviria.asleadernboard.manager.PlayerData;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

public class LeaderboardHolder implements InventoryHolder {
    private final Type guiType;
    private final LeaderboardType categoryType;
    private int page;
    private Inventory inventory;
    private PlayerData targetData;

    public enum Type {
        MAIN,
        CATEGORY,
        STATS
    }

    public LeaderboardHolder(Type guiType, LeaderboardType categoryType, int page) {
        this.guiType = guiType;
        this.categoryType = categoryType;
        this.page = page;
    }

    /**
     * Stats constructor: no category, page fixed at 1, and the target player's data kept for later
     * lookup.
     */
    public LeaderboardHolder(Type guiType, PlayerData targetData) {
        this.guiType = guiType;
        this.categoryType = null;
        this.page = 1;
        this.targetData = targetData;
    }

    public PlayerData getTargetData() {
        return targetData;
    }

    public Type getGuiType() {
        return guiType;
    }

    public LeaderboardType getCategoryType() {
        return categoryType;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    /**
     * Returns null until setInventory has been called, so each menu attaches the inventory right
     * after creating it.
     */
    @Override
    public @NotNull Inventory getInventory() {
        return inventory;
    }
}
