/*
 * Exercises the /csk teleport commands through a ConsoleSession on a temporary world: homes across
 * dimensions, back, tpa and tpahere with accept and deny, state kept over respawn and rejoin,
 * feature switches, name and count limits, cooldowns and request expiry. Some tests set
 * teleport.homeCooldownSeconds to 0 first, so that several home jumps fit in one script. Wait
 * lines advance time where a cooldown or timeout matters, and where lines print the player's exact
 * position and dimension.
 */
package dev.jallelio;

import static dev.jallelio.ConsoleSession.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeleportTest {

    @TempDir
    Path world;

    @Test
    void homesAreSetListedSuggestedVisitedAcrossDimensionsAndDeleted() {
        ConsoleSession console = new ConsoleSession(this.world);
        // Homes keep exact positions and their dimension, so Alice returns to 5.0 40.0 -5.0 in the
        // nether, while death spots are centered on a block. Names are stored lower-case, so BASE
        // finds Base, and the tab suggestions list base, mine in that order.
        List<String> out = console.run("config teleport.homeCooldownSeconds 0", "config teleport.maxHomesPerPlayer 5",
                "join Alice", "tp Alice 5 40 -5 the_nether", "Alice /csk sethome mine", "tp Alice 10 70 10",
                "Alice /csk sethome Base", "tp Alice 0 64 0", "Alice /csk homes", "tab Alice /csk home ",
                "Alice /csk home mine", "where Alice", "Alice /csk home BASE", "where Alice",
                "Alice /csk delhome BASE", "Alice /csk homes");
        assertHas(out, "[Alice] Home Base set.");
        assertHas(out, "[Server] suggestions: base, mine");
        assertHas(out, "[Server] Alice is at 5.0 40.0 -5.0 in minecraft:the_nether");
        assertHas(out, "[Server] Alice is at 10.0 70.0 10.0 in minecraft:overworld");
        assertHas(out, "[Alice] Home BASE deleted.");
        // Two list lines come from the first /csk homes and one from the second, after base was
        // deleted.
        assertEquals(List.of("[Alice] - base", "[Alice] - mine", "[Alice] - mine"),
                out.stream().filter(line -> line.startsWith("[Alice] - ")).toList());
    }

    @Test
    void backReturnsToWhereTheLastHomeStarted() {
        ConsoleSession console = new ConsoleSession(this.world);
        // Back fails before any teleport. The home trip from 30 66 30 in the end then records that
        // spot for back.
        List<String> out = console.run("config teleport.homeCooldownSeconds 0", "join Bob", "Bob /csk back",
                "Bob /csk sethome b", "tp Bob 30 66 30 the_end", "Bob /csk home b", "Bob /csk back", "where Bob");
        assertHas(out, "[Bob] (failure) You have no place to go back to.");
        assertHas(out, "[Bob] Teleported back.");
        assertHas(out, "[Server] Bob is at 30.0 66.0 30.0 in minecraft:the_end");
    }

    @Test
    void tpaAndTpahereMoveTheRightPlayerAndDenyTellsBoth() {
        ConsoleSession console = new ConsoleSession(this.world);
        // Accepting a tpa moves Carol to Dave in the end, and back returns her to 1 64 1, so an
        // accepted request also sets back. Tpahere instead moves Dave to Carol.
        List<String> out = console.run("join Carol", "join Dave", "tp Carol 1 64 1", "tp Dave 50 70 50 the_end",
                "Carol /csk tpa Dave", "Dave /csk tpaccept", "where Carol", "Carol /csk back", "where Carol",
                "Carol /csk tpahere Dave", "Dave /csk tpaccept", "where Dave", "Carol /csk tpa Dave", "Dave /csk tpdeny");
        assertHas(out, "[Dave] Carol asks to teleport to you. Use /csk tpaccept or /csk tpdeny.");
        assertHas(out, "[Carol] Teleported.");
        assertHas(out, "[Dave] Carol is teleporting to you.");
        assertHas(out, "[Server] Carol is at 50.0 70.0 50.0 in minecraft:the_end");
        assertHas(out, "[Server] Carol is at 1.0 64.0 1.0 in minecraft:overworld");
        assertHas(out, "[Carol] Dave is teleporting to you.");
        assertHas(out, "[Server] Dave is at 1.0 64.0 1.0 in minecraft:overworld");
        assertHas(out, "[Dave] Teleport request denied.");
        assertHas(out, "[Carol] Dave denied your teleport request.");
    }

    @Test
    void respawnKeepsHomesCooldownAndBack() {
        ConsoleSession console = new ConsoleSession(this.world);
        // The cooldown starts with the nether home jump and survives death and respawn. Back after
        // the first respawn goes to the death spot at home 7 70 7, centered on its block as 7.5
        // 70.0 7.5.
        List<String> out = console.run("config teleport.homeCooldownSeconds 30", "join Erin", "tp Erin 7 70 7",
                "Erin /csk sethome base", "tp Erin 9 64 9 the_nether", "Erin /csk home base", "die Erin", "respawn Erin",
                "Erin /csk homes", "Erin /csk home base", "Erin /csk back", "where Erin",
                // Left while dead: the pending death spot is dropped, so only the copied back point remains.
                "tp Erin 20 64 20 the_end", "die Erin", "leave Erin", "join Erin", "respawn Erin", "Erin /csk back", "where Erin");
        assertHas(out, "[Erin] - base");
        assertHas(out, "[Erin] Wait 30 seconds before using /csk home again.");
        // The line appears once after the first back and once after the second, where the back
        // point saved from before the player left is reused.
        assertEquals(2, out.stream().filter("[Server] Erin is at 7.5 70.0 7.5 in minecraft:overworld"::equals).count());
    }

    @Test
    void disabledFeaturesSayThatTheyAreDisabled() {
        ConsoleSession console = new ConsoleSession(this.world);
        // Each switch has its own failure text; all three are turned back on at the end.
        List<String> out = console.run("join Fay", "join Gus", "config teleport.enableHomes false",
                "config teleport.enableTpa false", "config teleport.enableBack false", "Fay /csk sethome x",
                "Fay /csk tpa Gus", "Fay /csk back", "config teleport.enableHomes true", "config teleport.enableTpa true",
                "config teleport.enableBack true");
        assertHas(out, "[Fay] (failure) Homes are disabled on this server.");
        assertHas(out, "[Fay] (failure) Teleport requests are disabled on this server.");
        assertHas(out, "[Fay] (failure) /csk back is disabled on this server.");
    }

    @Test
    void homeNamesLimitAndCooldownRounding() {
        ConsoleSession console = new ConsoleSession(this.world);
        // With a limit of 2, my-home and the 17-letter name return 0 and the 16-letter name is
        // accepted. Two makes the second home and three is over the limit. TWO returns 1 because
        // it replaces two rather than adding a third. home two starts the 2-second cooldown, so
        // after 0.5 seconds 1.5 seconds remain.
        List<String> out = console.run("config teleport.maxHomesPerPlayer 2", "config teleport.homeCooldownSeconds 2",
                "join Hal", "Hal /csk sethome my-home", "Hal /csk sethome abcdefghijklmnopq",
                "Hal /csk sethome abcdefghijklmnop", "Hal /csk sethome Two", "Hal /csk sethome three",
                "Hal /csk sethome TWO", "Hal /csk home two", "wait 0.5", "Hal /csk home two");
        assertHas(out, "[Hal] /csk sethome my-home = 0");
        assertHas(out, "[Hal] /csk sethome abcdefghijklmnopq = 0");
        assertHas(out, "[Hal] /csk sethome abcdefghijklmnop = 1");
        assertHas(out, "[Hal] You already have the maximum of 2 homes.");
        assertHas(out, "[Hal] /csk sethome TWO = 1");
        // 1.5 seconds left rounds up to 2.
        assertHas(out, "[Hal] Wait 2 seconds before using /csk home again.");
    }

    @Test
    void tpaRefusesSelfNoneExpiredOfflineAndDropsTheLeaversRequest() {
        ConsoleSession console = new ConsoleSession(this.world);
        // The first request is 11 seconds old against a 10-second timeout when it is accepted, so
        // it has expired. The second is kept after its sender Ivy leaves and is reported as coming
        // from an offline sender. The third is dropped when its target Jon leaves.
        List<String> out = console.run("config teleport.tpaTimeoutSeconds 10", "join Ivy", "join Jon",
                "Ivy /csk tpa Ivy", "Ivy /csk tpa Jon", "wait 11", "Jon /csk tpaccept",
                "Ivy /csk tpa Jon", "leave Ivy", "Jon /csk tpaccept", "join Ivy", "Ivy /csk tpa Jon", "leave Jon",
                "join Jon", "Jon /csk tpaccept");
        assertHas(out, "[Ivy] You cannot send a teleport request to yourself.");
        assertHas(out, "[Jon] That teleport request has expired.");
        assertHas(out, "[Jon] The player who sent that request is offline.");
        // lastIndexOf limits the check to output after Jon's rejoin.
        assertHas(out.subList(out.lastIndexOf("[Server] Jon joined"), out.size()), "[Jon] You have no pending teleport request.");
    }
}
