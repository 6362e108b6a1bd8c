/*
 * Mutable stats for one player, read and written from both the main thread and the async
 * recalculation, hence the volatile fields. Every stat goes through getValue and setValue keyed by
 * LeaderboardType. The typed setters delegate to setValue, which ignores an unchanged value and
 * otherwise sets dirty. DatabaseManager reads dirty to decide which rows to write and clears it.
 */
package com.obviria.asleadernboard.manager;

import com.obviria.asleadernboard.api.LeaderboardType;

import java.util.UUID;

/**
 * One player's stored stats. Playtime is in seconds. Every change marks the data dirty, so the
 * next batch save writes it; a new player starts dirty so the first save stores the row.
 */
public class PlayerData {
    private final UUID uuid;
    /**
     * Volatile makes each single read or write visible across threads. A read followed by a write,
     * as in adding one, is still two separate steps.
     */
    private volatile String name;
    private volatile double money;
    private volatile long kills;
    private volatile long deaths;
    private volatile long mobKills;
    private volatile long playtime;
    private volatile long blocksPlaced;
    private volatile long blocksBroken;
    private volatile boolean dirty = true;

    public PlayerData(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // A null name throws NullPointerException here. An unchanged name leaves dirty as it is.
        if (!name.equals(this.name)) dirty = true;
        this.name = name;
    }

    public void setMoney(double money) {
        setValue(LeaderboardType.MONEY, money);
    }

    public long getKills() {
        return kills;
    }

    public void setKills(long kills) {
        setValue(LeaderboardType.KILLS, kills);
    }

    public long getDeaths() {
        return deaths;
    }

    public void setDeaths(long deaths) {
        setValue(LeaderboardType.DEATHS, deaths);
    }

    public long getMobKills() {
        return mobKills;
    }

    public void setMobKills(long mobKills) {
        setValue(LeaderboardType.MOB_KILLS, mobKills);
    }

    public long getPlaytime() {
        return playtime;
    }

    public void setPlaytime(long playtime) {
        setValue(LeaderboardType.PLAYTIME, playtime);
    }

    public double getValue(LeaderboardType type) {
        // Count fields widen to double. An enum switch expression without default must cover every
        // constant, so a new LeaderboardType will not compile until it is added here.
        return switch (type) {
            case MONEY -> money;
            case KILLS -> kills;
            case DEATHS -> deaths;
            case MOB_KILLS -> mobKills;
            case PLAYTIME -> playtime;
            case BLOCK_PLACE -> blocksPlaced;
            case BLOCK_BROKEN -> blocksBroken;
        };
    }

    public void setValue(LeaderboardType type, double value) {
        // The comparison happens after widening. Setting kills to 3.7 while it holds 3 passes this
        // check, stores (long) 3.7 = 3 and still marks the data dirty.
        if (value == getValue(type)) return;
        switch (type) {
            case MONEY -> money = value;
            // The cast truncates toward zero, so fractions are dropped for every count category;
            // only MONEY keeps decimals.
            case KILLS -> kills = (long) value;
            case DEATHS -> deaths = (long) value;
            case MOB_KILLS -> mobKills = (long) value;
            case PLAYTIME -> playtime = (long) value;
            case BLOCK_PLACE -> blocksPlaced = (long) value;
            case BLOCK_BROKEN -> blocksBroken = (long) value;
        }
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
