/*
 * Drives AdminCommand through ServerTest, whose run method takes scripted lines such as join,
 * quit, stat, op, as and tab and returns the chat lines they produce. Setup leaves Steve online
 * and Alex offline with three kills, so reset and stats work on stored offline data.
 */
package com.obviria.asleadernboard;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /asleaderboard reload, update and reset, and its tab completion. */
class AdminCommandTest extends ServerTest {

    @BeforeEach
    void players() {
        run("join Steve", "join Alex", "stat Alex PLAYER_KILLS 3", "quit Alex");
    }

    @Test
    void resetClearsOneStatInMemoryAndInTheDatabase() {
        // Steve gets one kill, so Alex, reset to zero, ranks #2 behind him.
        run("stat Steve PLAYER_KILLS 1");
        assertEquals(List.of("console> AsLeaderBoard » Reset Player Kills of Alex."), run("asleaderboard reset alex pvp"));
        assertHas(run("as Steve stats Alex"), "  [11] DIAMOND_SWORD \"Player Kills\" | Value: 0 | Rank: #2");
        // The restart shows the reset reached the database, not just memory. Steve joins again
        // because the stats command is run as him.
        restart();
        run("join Steve");
        assertHas(run("as Steve stats Alex"), "  [11] DIAMOND_SWORD \"Player Kills\" | Value: 0 | Rank: #2");

        // Error paths: unknown player, unknown category and too few arguments, each answered with
        // exactly one message.
        assertEquals(List.of("console> AsLeaderBoard » No stats are known for Nobody."), run("asleaderboard reset Nobody kills"));
        assertEquals(List.of("console> AsLeaderBoard » Unknown stat! Use money, kills, deaths or playtime."),
                run("asleaderboard reset Alex nonsense"));
        assertEquals(List.of("console> AsLeaderBoard » Usage: /asleaderboard <reload|update|reset <player> <category>>"),
                run("asleaderboard reset Alex"));
    }

    @Test
    void updateAnswersWhenDone() {
        run("stat Steve PLAYER_KILLS 9");
        assertEquals(List.of("console> AsLeaderBoard » Leaderboards recalculated."), run("asleaderboard update"));
        assertEquals("Steve 9", papi("Steve", "%asleaderboard_top_1_kills% %asleaderboard_top_1_kills_value%"));
    }

    @Test
    void reloadNeedsAdminAndRestartsTheTimerWithTheNewInterval() throws Exception {
        assertEquals(List.of("Steve> AsLeaderBoard » You don't have permission to do that."),
                run("as Steve asleaderboard reload"));

        edit("config.yml", "update-interval: 60", "update-interval: 10");
        assertHas(run("asleaderboard reload"), "console> AsLeaderBoard » Configuration reloaded.");
        run("stat Steve PLAYER_KILLS 9");
        // Advancing 200 ticks with no explicit update shows the restarted timer picked up the
        // shorter interval.
        server.advance(200);
        assertEquals("9", papi("Steve", "%asleaderboard_value_kills%"));
    }

    @Test
    void tabCompletesSubcommandsNamesAndCategoriesForAdminsOnly() {
        // Without the admin permission nothing is suggested, even for an empty first argument.
        assertEquals(List.of("Steve tab:"), run("tab Steve asleaderboard "));
        run("op Steve");
        assertEquals(List.of("Steve tab: reload, reset"), run("tab Steve asleaderboard re"));
        assertEquals(List.of("Steve tab: Steve"), run("tab Steve asleaderboard reset s"));
        // Only category ids starting with "b" are offered, in enum order.
        assertEquals(List.of("Steve tab: blockplace, blockbroken"), run("tab Steve asleaderboard reset Steve b"));
        assertEquals(List.of("Steve tab: Steve"), run("tab Steve stats "));
    }
}
