/*
 * Immutable holder for one ranked leaderboard row. All four fields are fixed at construction and
 * exposed only through getters, with no check on the rank or the value.
 */
package com.obviria.asleadernboard.api;

import java.util.UUID;

/**
 * One ranked row of a category: who, their value and their 1-based rank.
 */
public class LeaderboardEntry {
    private final UUID uuid;
    private final String playerName;
    private final double value;
    private final int rank;

    public LeaderboardEntry(UUID uuid, String playerName, double value, int rank) {
        this.uuid = uuid;
        this.playerName = playerName;
        this.value = value;
        this.rank = rank;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getPlayerName() {
        return playerName;
    }

    public double getValue() {
        return value;
    }

    public int getRank() {
        return rank;
    }
}
