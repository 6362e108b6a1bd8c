/*
 * End-to-end tests of /leaderboard through ServerTest. Setup gives Steve 7 kills and Alex 3, then
 * forces a recalculation so rankings are ready. Cases cover the main menu versus the console usage
 * line, the gui switch, help and info text, reload permission and reread files, and chat top lists
 * with the cooldown, the operator bypass, console output and an unknown category.
 */
package com.obviria.asleadernboard;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /leaderboard: the menu, help, info, reload and the chat top lists. */
class LeaderboardCommandTest extends ServerTest {

    @BeforeEach
    void players() {
        run("join Steve", "join Alex", "stat Steve PLAYER_KILLS 7", "stat Alex PLAYER_KILLS 3", "asleaderboard update");
    }

    @Test
    void playerGetsTheMainMenuAndConsoleTheUsage() {
        List<String> menu = run("as Steve leaderboard");
        assertHas(menu, "Steve opened \"LEADERBOARDS\" (27 slots)");
        // Only two players exist, so the third row shows the "Nobody - 0" filler. The last part
        // gives the viewer's own rank and value.
        assertHas(menu, "  [11] DIAMOND_SWORD \"Player Kills\" | #1 Steve - 7 | #2 Alex - 3 | #3 Nobody - 0 |  | Your rank: 1 - 7");
        assertEquals(8, menu.size());

        assertEquals(List.of("console> AsLeaderBoard » Usage: /leaderboard <money|kills|deaths|playtime|help|info|reload>"),
                run("leaderboard"));
    }

    @Test
    void guiSwitchClosesTheMenu() throws Exception {
        edit("config.yml", "gui:\n    enabled: true", "gui:\n    enabled: false");
        run("leaderboard reload");
        assertEquals(List.of("Steve> AsLeaderBoard » The leaderboard menu is disabled."), run("as Steve leaderboard"));
    }

    @Test
    void helpAndInfoSendTheirLines() {
        List<String> help = run("leaderboard help");
        assertEquals(7, help.size());
        assertHas(help, "console> /stats [player] - Player statistics");
        List<String> info = run("as Steve leaderboard info");
        assertEquals(4, info.size());
        assertHas(info, "Steve> playtime, blocks placed and blocks broken.");
    }

    @Test
    void reloadNeedsPermissionAndReadsTheFilesAgain() throws Exception {
        assertEquals(List.of("Steve> AsLeaderBoard » You don't have permission to do that."),
                run("as Steve leaderboard reload"));

        edit("messages.yml", "Configuration reloaded.", "Fresh files.");
        run("op Steve");
        List<String> out = run("as Steve leaderboard reload");
        assertHas(out, "Steve> AsLeaderBoard » Fresh files.");
        // 14 ranked entries: seven categories times two players.
        assertHas(out, "Steve> Ranked entries held: 14");

        // With the no-permission line deleted from messages.yml the same text still appears, so a
        // missing message falls back to a default.
        edit("messages.yml", "      no-permission: \"&cYou don't have permission to do that.\"\n", "");
        run("leaderboard reload");
        assertEquals(List.of("Alex> AsLeaderBoard » You don't have permission to do that."),
                run("as Alex leaderboard reload"));
    }

    @Test
    void chatTopListWithCooldownBypassAndInvalidStat() {
        assertEquals(List.of(
                "Steve> ----- MySMP Top Kills -----",
                "Steve> #1 Steve - 7",
                "Steve> #2 Alex - 3",
                "Steve> ------------------------",
                "Steve> Your Player Kills: 7 (rank #1)"), run("as Steve leaderboard kills"));
        // A second list right after the first is refused by the cooldown, even for another
        // category.
        List<String> again = run("as Steve leaderboard money");
        assertEquals(1, again.size());
        assertTrue(again.get(0).startsWith("Steve> AsLeaderBoard » Please wait "), again.get(0));

        // Opping Alex bypasses the cooldown, so two lists in a row both print.
        run("op Alex");
        run("as Alex leaderboard kills");
        assertHas(run("as Alex leaderboard kills"), "Alex> Your Player Kills: 3 (rank #2)");

        // "death" resolves as an alias. The console gets no own-rank line, leaving header, two
        // rows and footer.
        List<String> console = run("leaderboard death");
        assertEquals("console> ----- MySMP Top Deaths -----", console.get(0));
        assertEquals(4, console.size());

        assertEquals(List.of("Alex> AsLeaderBoard » Unknown stat! Use money, kills, deaths or playtime."),
                run("as Alex leaderboard nonsense"));
    }
}
