/*
 * Runs end-to-end tests of sneaking bulk breaks: ore veins with a pickaxe and trees with an axe.
 * They also cover the limits set by sneak, tool, config flags, claims and leaf distance. Each test
 * builds blocks with console commands in a fresh temporary world. It then reads block states, drop
 * lines, xp lines and tool damage from the printed output.
 */
package dev.jallelio;

import static dev.jallelio.ConsoleSession.assertHas;
import static dev.jallelio.ConsoleSession.assertLacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BulkBreakTest {

    /**
     * JUnit gives each test its own empty directory, so no world or claim state carries over
     * between tests.
     */
    @TempDir
    Path world;

    /**
     * Counts exact matches, since assertHas only proves one copy and drop and xp lines repeat once
     * per block.
     */
    private static long count(List<String> out, String line) {
        return out.stream().filter(line::equals).count();
    }

    /** A coal vein of four (one deepslate) at y 10 with iron beside it, and a pickaxe in slot 4. */
    private static String[] vein(String name) {
        // After the two gives and select 4, the pickaxe is in hand and the axe sits in slot 5. The
        // iron ore touches the vein but is a different block, so it has to survive.
        return new String[]{"join " + name, "setblock 0 10 0 coal_ore", "setblock 1 10 0 coal_ore",
                "setblock 2 10 0 deepslate_coal_ore", "setblock 0 11 0 coal_ore", "setblock 0 10 1 iron_ore",
                "give " + name + " iron_pickaxe", "give " + name + " iron_axe", "select " + name + " 4"};
    }

    /** Two oak logs under three leaves at x 5, and a lone birch log at x 9. */
    private static String[] tree() {
        // The birch log has no log or leaf beside it, which is what makes it a lone log.
        return new String[]{"setblock 5 10 0 oak_log", "setblock 5 11 0 oak_log", "setblock 6 11 0 oak_leaves",
                "setblock 5 12 0 oak_leaves", "setblock 6 12 0 oak_leaves", "setblock 9 10 0 birch_log"};
    }

    @Test
    void sneakingWithPickaxeMinesWholeVeinAtBrokenBlock() {
        ConsoleSession console = new ConsoleSession(this.world);
        console.run(vein("Alice"));
        // From 0 10 0 the vein spreads to 1 10 0, then 2 10 0, and to 0 11 0. Deepslate coal
        // counts as part of the same vein.
        List<String> out = console.run("sneak Alice on", "break Alice 0 10 0", "block 1 10 0", "block 2 10 0",
                "block 0 11 0", "block 0 10 1", "inv Alice");
        assertHas(out, "[Server] block 1 10 0: minecraft:air");
        assertHas(out, "[Server] block 2 10 0: minecraft:air");
        assertHas(out, "[Server] block 0 11 0: minecraft:air");
        assertHas(out, "[Server] block 0 10 1: minecraft:iron_ore");
        // Every drop is reported at the broken block, not where each extra block stood.
        assertEquals(3, count(out, "drop 0 10 0: minecraft:coal_ore x1"));
        assertEquals(1, count(out, "drop 0 10 0: minecraft:deepslate_coal_ore x1"));
        // Each of the four coal blocks gives one xp, all at the broken block.
        assertEquals(4, count(out, "xp 0 10 0: 1"));
        // One for the broken block, one for each of the three extra blocks.
        assertHas(out, "[Server] Alice slot 4: minecraft:iron_pickaxe x1 damage 4");
    }

    @Test
    void sneakingWithAxeFellsTreeButLoneLogBreaksAlone() {
        ConsoleSession console = new ConsoleSession(this.world);
        console.run("join Bea", "give Bea iron_axe", "select Bea 4", "sneak Bea on");
        console.run(tree());
        List<String> out = console.run("break Bea 5 10 0", "block 5 11 0", "block 6 11 0", "block 5 12 0",
                "block 6 12 0", "break Bea 9 10 0", "inv Bea");
        assertHas(out, "[Server] block 5 11 0: minecraft:air");
        assertHas(out, "[Server] block 6 11 0: minecraft:air");
        assertHas(out, "[Server] block 5 12 0: minecraft:air");
        assertHas(out, "[Server] block 6 12 0: minecraft:air");
        // Both logs drop at 5 10 0, and nothing is reported at the upper log's own position.
        assertEquals(2, count(out, "drop 5 10 0: minecraft:oak_log x1"));
        assertLacks(out, "drop 5 11 0");
        // Tree: 1 broken + 4 extra (one log, three leaves); lone log: 1.
        assertHas(out, "[Server] Bea slot 4: minecraft:iron_axe x1 damage 6");
    }

    @Test
    void leavesGoOnlyAsFarFromTheLogsAsTheGameKeepsThemAlive() {
        ConsoleSession console = new ConsoleSession(this.world);
        console.run("join Fay", "give Fay iron_axe", "select Fay 4", "sneak Fay on", "setblock 5 10 0 oak_log",
                "setblock 5 11 0 oak_log");
        // A row of leaves running on towards another tree, 1 to 7 blocks from the log.
        for (int x = 6; x <= 12; x++) {
            // x 6 lies 1 block from the log and x 12 lies 7 blocks away.
            console.run("setblock " + x + " 10 0 oak_leaves");
        }
        // x 11, 6 blocks out, is felled with the tree, while x 12, 7 blocks out, is left standing.
        List<String> out = console.run("break Fay 5 10 0", "block 11 10 0", "block 12 10 0");
        assertHas(out, "[Server] block 11 10 0: minecraft:air");
        assertHas(out, "[Server] block 12 10 0: minecraft:oak_leaves");
    }

    @Test
    void onlyTheBrokenBlockGoesWithoutSneakRightToolOrFlag() {
        ConsoleSession console = new ConsoleSession(this.world);
        console.run(vein("Cid"));
        console.run(tree());
        // The coal at 0 10 0 is broken three times, each followed by a check of 1 10 0. The first
        // break is without sneaking, the second sneaking with the axe, and the third with vein
        // mining off. The block is set back after each break. In between, the sneaking pickaxe
        // breaks the tree's base log, and finally the axe breaks the upper log with tree chopping
        // off.
        List<String> out = console.run("break Cid 0 10 0", "block 1 10 0", "setblock 0 10 0 coal_ore",
                "sneak Cid on", "select Cid 5", "break Cid 0 10 0", "block 1 10 0", "setblock 0 10 0 coal_ore",
                "select Cid 4", "break Cid 5 10 0", "block 5 11 0",
                "config bulkBreak.enableOreVeinMining false", "break Cid 0 10 0", "block 1 10 0",
                "config bulkBreak.enableTreeChopping false", "select Cid 5", "break Cid 5 11 0", "block 6 11 0");
        // One read after each coal break, all three still coal.
        assertEquals(3, count(out, "[Server] block 1 10 0: minecraft:coal_ore"));
        // The pickaxe does not fell the tree.
        assertHas(out, "[Server] block 5 11 0: minecraft:oak_log");
        // With tree chopping off, even the sneaking axe takes only the log it breaks.
        assertHas(out, "[Server] block 6 11 0: minecraft:oak_leaves");
    }

    @Test
    void veinBeforeTreeSkipsClaimsAndWearsPerExtraBlock() {
        ConsoleSession console = new ConsoleSession(this.world);
        console.run(vein("Dan"));
        // A log with a leaf touching the vein, and a claim of Eve's over the vein's deepslate end.
        console.run("setblock 0 9 0 oak_log", "setblock 0 8 0 oak_leaves", "join Eve", "select Eve 8",
                "left Eve 2 0 0", "right Eve 2 20 0", "Eve /csk claim");
        // The claim covers x 2 from y 0 to 20, so the vein stops short of the deepslate at 2 10 0.
        // The log below the ore is read before the axe break, to show mining the vein leaves it
        // standing.
        List<String> out = console.run("sneak Dan on", "break Dan 0 10 0", "block 2 10 0", "block 1 10 0",
                "block 0 9 0", "select Dan 5", "break Dan 0 9 0", "block 0 8 0", "inv Dan");
        assertHas(out, "[Server] block 2 10 0: minecraft:deepslate_coal_ore");
        assertHas(out, "[Server] block 1 10 0: minecraft:air");
        assertHas(out, "[Server] block 0 9 0: minecraft:oak_log");
        assertHas(out, "[Server] block 0 8 0: minecraft:air");
        // Vein: 1 + 2 extra, the claimed block not counted; tree: 1 + 1 leaf.
        assertHas(out, "[Server] Dan slot 4: minecraft:iron_pickaxe x1 damage 3");
        // Damage 3 on the pickaxe is one for the broken ore plus two for 1 10 0 and 0 11 0.
        assertHas(out, "[Server] Dan slot 5: minecraft:iron_axe x1 damage 2");
    }
}
