/*
 * Persists PlayerData rows in a SQLite players table with one column per LeaderboardType.
 * initialize must run first: it opens the connection and creates the table. If opening fails,
 * connection stays null and the other methods return early, so loads come back empty and saves do
 * nothing. loadAllPlayers rebuilds clean PlayerData objects, batchSavePlayers writes only dirty
 * ones in one transaction, resetStat zeroes one column, and close drops the connection so later
 * calls become no-ops.
 */
package com.obviria.asleadernboard.database;

import com.obviria.asleadernboard.AsLeaderBoard;
import com.obviria.asleadernboard.api.LeaderboardType;
import com.obviria.asleadernboard.manager.PlayerData;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * Stores every player's stats in one SQLite table, in database.db in the data folder. The methods
 * share one connection and are synchronized, because the async update and the main thread both
 * call them.
 */
public class DatabaseManager {

    /** The column that holds each category. */
    private static final Map<LeaderboardType, String> COLUMNS = Map.of(
            LeaderboardType.MONEY, "money",
            LeaderboardType.DEATHS, "deaths",
            LeaderboardType.PLAYTIME, "playtime",
            LeaderboardType.BLOCK_PLACE, "blocks_placed",
            LeaderboardType.BLOCK_BROKEN, "blocks_broken",
            LeaderboardType.MOB_KILLS, "mob_kills",
            LeaderboardType.KILLS, "kills");

    /** Writes one whole row: uuid, name, then each category's column in LeaderboardType order. */
    private static final String SAVE_SQL = "INSERT OR REPLACE INTO players (uuid, name, "
            + Arrays.stream(LeaderboardType.values()).map(COLUMNS::get).collect(Collectors.joining(", "))
            + ") VALUES (?, ?" + ", ?".repeat(LeaderboardType.values().length) + ")";

    private final AsLeaderBoard plugin;
    /**
     * Null before initialize, after a failed open and after close; each method checks it before
     * use.
     */
    private Connection connection;

    public DatabaseManager(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }

    public synchronized void initialize() {
        try {
            plugin.getDataFolder().mkdirs();
            File file = new File(plugin.getDataFolder(), "database.db");
            // The absolute path keeps the file in the data folder whatever the process's working
            // directory is.
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            try (Statement st = connection.createStatement()) {
                // IF NOT EXISTS lets this run on every start without touching an existing table.
                // money is REAL and the other stats are INTEGER, matching PlayerData's double and
                // long fields.
                st.executeUpdate("CREATE TABLE IF NOT EXISTS players (uuid TEXT PRIMARY KEY, name TEXT NOT NULL, "
                        + "money REAL NOT NULL DEFAULT 0, kills INTEGER NOT NULL DEFAULT 0, "
                        + "deaths INTEGER NOT NULL DEFAULT 0, mob_kills INTEGER NOT NULL DEFAULT 0, "
                        + "playtime INTEGER NOT NULL DEFAULT 0, blocks_placed INTEGER NOT NULL DEFAULT 0, "
                        + "blocks_broken INTEGER NOT NULL DEFAULT 0)");
            }
        } catch (SQLException e) {
            // If the connection opened but the CREATE failed, connection stays set and later
            // queries fail and log on their own.
            plugin.getLogger().log(Level.SEVERE, "Could not open the database!", e);
        }
    }

    public synchronized Map<UUID, PlayerData> loadAllPlayers() {
        Map<UUID, PlayerData> result = new HashMap<>();
        // Without a connection the caller gets an empty map, not null.
        if (connection == null) return result;
        try (Statement st = connection.createStatement();
             ResultSet rs = st.executeQuery("SELECT * FROM players")) {
            while (rs.next()) {
                UUID uuid = UUID.fromString(rs.getString("uuid"));
                PlayerData data = new PlayerData(uuid, rs.getString("name"));
                for (LeaderboardType type : LeaderboardType.values()) {
                    // Every category is read with getDouble, even the INTEGER columns; setValue
                    // casts count types back, so 42 is read as 42.0 and stored as 42.
                    data.setValue(type, rs.getDouble(COLUMNS.get(type)));
                }
                // setValue marked the data dirty, and new PlayerData start dirty anyway. Clearing
                // it here keeps the first save from rewriting every loaded row.
                data.setDirty(false);
                result.put(uuid, data);
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not load players from the database!", e);
        }
        return result;
    }

    /**
     * Writes the changed players in one transaction. A player is marked clean before its row is
     * written, so a change made meanwhile is kept for the next save; a failed save marks them all
     * dirty again.
     */
    public synchronized void batchSavePlayers(Collection<PlayerData> players) {
        if (connection == null) return;
        try (PreparedStatement ps = connection.prepareStatement(SAVE_SQL)) {
            // With autocommit off the whole batch is one transaction, committed below. The finally
            // block turns autocommit back on for resetStat and later calls.
            connection.setAutoCommit(false);
            for (PlayerData data : players) {
                // Clean players are skipped. If none are dirty, an empty batch is executed and
                // committed.
                if (!data.isDirty()) continue;
                data.setDirty(false);
                ps.setString(1, data.getUuid().toString());
                ps.setString(2, data.getName());
                // Parameters 1 and 2 are uuid and name. Categories follow from index 3 in values()
                // order, the same order SAVE_SQL lists their columns, so with seven types the last
                // index is 9.
                int index = 3;
                for (LeaderboardType type : LeaderboardType.values()) ps.setDouble(index++, data.getValue(type));
                ps.addBatch();
            }
            ps.executeBatch();
            connection.commit();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save players to the database!", e);
            // Every player in the collection is marked dirty, including ones that were clean, so
            // the next save rewrites them all.
            players.forEach(data -> data.setDirty(true));
            try {
                // Undoes any part of the batch already sent. A failed rollback is ignored, since
                // the error has already been logged.
                connection.rollback();
            } catch (SQLException ignored) {}
        } finally {
            try {
                connection.setAutoCommit(true);
            } catch (SQLException ignored) {}
        }
    }

    public synchronized void resetStat(UUID uuid, LeaderboardType type) {
        if (connection == null) return;
        try (PreparedStatement ps = connection.prepareStatement(
                "UPDATE players SET " + COLUMNS.get(type) + " = 0 WHERE uuid = ?")) {
            ps.setString(1, uuid.toString());
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not reset a stat in the database!", e);
        }
    }

    public synchronized void close() {
        if (connection == null) return;
        try {
            connection.close();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Could not close the database.", e);
        }
        // Cleared even if close threw, so later calls return early instead of using a closed
        // connection.
        connection = null;
    }
}
