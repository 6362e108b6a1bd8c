/*
 * Checks the plug-in's lifecycle in the test server: start writes its files and hooks, every
 * listed command answers, and stop prints its farewell. It also checks that stats survive a
 * restart through the SQLite database and that the timed update copies stats into the boards. Each
 * test starts in a fresh folder from ServerTest, and restart() reuses that folder, so only what
 * the plug-in wrote to disk can survive.
 */
package com.obviria.asleadernboard;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Start and stop, storage across restarts, and the auto-update. */
class LifecycleTest extends ServerTest {

    @Test
    void startWritesFilesHooksAndRegistersEveryCommand() {
        for (String file : List.of("config.yml", "messages.yml", "chat-formats.yml", "guis/main_menu.yml",
                "guis/category_menu.yml", "guis/stats_menu.yml", "database.db")) {
            // The file name is the failure message, so a failing check names the missing file.
            assertTrue(new File(server.dataFolder(), file).isFile(), file);
        }
        List<String> start = server.startOutput();
        assertHas(start, "[AsLeaderBoard] Successfully hooked into Vault Economy!");
        assertHas(start, "[AsLeaderBoard] Successfully registered PlaceholderAPI expansion!");
        assertHas(start, "[AsLeaderBoard] AsLeaderBoard has been successfully enabled!");
        for (String command : List.of("leaderboard", "asleaderboard", "stats", "playtime", "topmoney", "topkills",
                "topdeaths", "topmobkills", "topblockplace", "topblockbroken")) {
            List<String> out = run(command);
            // A command counts as registered when it prints something other than the console's
            // unknown-command line; empty output also fails the check.
            assertTrue(!out.isEmpty() && !out.contains("console> Unknown command"), command + ": " + out);
        }
        assertHas(server.stop(), "[AsLeaderBoard] AsLeaderBoard disabled successfully. Thank you for using!");
    }

    @Test
    void statsPersistAcrossRestartsAndStopSavesOnlinePlayers() throws Exception {
        // Deaths are set after the manual update, so the 2 read back after the restart must come
        // from the save that stop makes for online players.
        run("join Steve", "money Steve 2500", "stat Steve PLAYER_KILLS 7", "stat Steve MOB_KILLS 3",
                "asleaderboard update", "stat Steve DEATHS 2");
        restart();

        assertEquals("Steve", papi("Steve", "%asleaderboard_top_1_kills_player%"));
        // Money is shown with a dollar sign, a thousands separator and two decimals, while the
        // database holds the raw double 2500.0.
        assertEquals("7 $2,500.00 3 2", papi("Steve",
                "%asleaderboard_value_kills% %asleaderboard_value_money% %asleaderboard_value_mobkills% %asleaderboard_value_deaths%"));
        File db = new File(server.dataFolder(), "database.db");
        // Reads the SQLite file directly through JDBC, so the values are proven to be on disk and
        // not only in memory.
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db);
             ResultSet rs = connection.createStatement().executeQuery("SELECT name, kills, money FROM players")) {
            assertTrue(rs.next());
            assertEquals("Steve", rs.getString("name"));
            assertEquals(7, rs.getInt("kills"));
            assertEquals(2500.0, rs.getDouble("money"));
        }
    }

    @Test
    void autoUpdateSyncsSortsAndSavesEveryInterval() {
        run("join Steve", "join Alex", "stat Alex PLAYER_KILLS 4");
        // No update has run yet, so the vanilla kills are not copied and the placeholder still
        // gives 0.
        assertEquals("0", papi("Alex", "%asleaderboard_value_kills%"));

        // 1200 ticks is one minute at 20 ticks a second; after it the auto-update has synced
        // Alex's 4 kills and sorted the board.
        server.advance(1200);
        assertEquals("Alex 4", papi("Steve", "%asleaderboard_top_1_kills% %asleaderboard_top_1_kills_value%"));
        restart();
        assertEquals("4", papi("Alex", "%asleaderboard_value_kills%"));
    }
}
