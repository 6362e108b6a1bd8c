/*
 * Checks how stats reach the plug-in: vanilla statistics, the Vault balance, block place and break
 * events, and the recalculation on join, quit and death. It also checks the order of the sorted
 * boards. Values set with "stat" appear only after an update or after one of those events.
 */
package com.obviria.asleadernboard;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Vanilla statistics, the balance, block events, join, quit and death, and the sort. */
class StatTrackingTest extends ServerTest {

    @Test
    void statisticsBalanceAndBlocksAreCounted() {
        run("join Steve", "stat Steve PLAY_ONE_MINUTE 72000", "stat Steve MOB_KILLS 3", "stat Steve DEATHS 2",
                "money Steve 1500.5", "place Steve", "place Steve", "break Steve", "asleaderboard update");
        // The balance keeps two decimals and a thousands separator; the two places and one break
        // give 2 and 1.
        assertEquals("$1,500.50 3 2 2 1", papi("Steve", "%asleaderboard_value_money% %asleaderboard_value_mobkills% "
                + "%asleaderboard_value_deaths% %asleaderboard_value_blockplace% %asleaderboard_value_blockbroken%"));
        // 72000 ticks are 3600 seconds at 20 ticks a second, so playtime starts with "1h 0m "; the
        // rest of the text is not checked.
        assertTrue(papi("Steve", "%asleaderboard_value_playtime%").startsWith("1h 0m "));
    }

    @Test
    void vanillaStatsOnlyRaiseTheStoredValue() {
        // Kills fall from 5 to 2 before the second update, yet the stored 5 stays, so the sync
        // only raises a value.
        run("join Steve", "stat Steve PLAYER_KILLS 5", "asleaderboard update", "stat Steve PLAYER_KILLS 2",
                "asleaderboard update");
        assertEquals("5", papi("Steve", "%asleaderboard_value_kills%"));
    }

    @Test
    void joinQuitAndDeathRecalculate() throws Exception {
        run("join Steve");
        // A lone player with 0 kills still ranks 1.
        assertEquals("1", papi("Steve", "%asleaderboard_rank_kills%"));

        run("stat Steve PLAYER_KILLS 4", "quit Steve");
        // The quit stores the 4 kills without an update.
        assertEquals("4", papi("Steve", "%asleaderboard_top_1_kills_value%"));

        run("join Alex", "kill Alex");
        // The written config has update-on-stat-change false, so this death is not synced.
        assertEquals("0", papi("Alex", "%asleaderboard_value_deaths%"));
        edit("config.yml", "update-on-stat-change: false", "update-on-stat-change: true");
        run("asleaderboard reload", "kill Alex");
        // After the reload the second death syncs the vanilla total, which counts both deaths, so
        // the value is 2.
        assertEquals("2", papi("Alex", "%asleaderboard_value_deaths%"));
    }

    @Test
    void everyoneIsRankedAndTiesGetDistinctRanks() {
        run("join A", "join B", "join C", "stat A PLAYER_KILLS 5", "stat C PLAYER_KILLS 5", "asleaderboard update");
        // B has 0 kills and still gets rank 3, behind the two players tied at 5.
        assertEquals("3", papi("B", "%asleaderboard_rank_kills%"));
        String first = papi("A", "%asleaderboard_top_1_kills%");
        String second = papi("A", "%asleaderboard_top_2_kills%");
        assertEquals("5 5", papi("A", "%asleaderboard_top_1_kills_value% %asleaderboard_top_2_kills_value%"));
        // Either order is accepted for the tie; the two tied players must take ranks 1 and 2, one
        // each.
        assertTrue(first.equals("A") && second.equals("C") || first.equals("C") && second.equals("A"), first + second);
    }
}
