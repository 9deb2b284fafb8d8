/*
 * Drives a ConsoleSession through scripted text commands and checks its printed lines to pin down
 * death chests: where a chest is placed on death, who may empty it, how items return to their
 * slots, when chests and markers expire, and what survives a restart. Each test gets a fresh
 * temporary world and console. Lines passed to run within one test share that console's state, so
 * later lines see earlier deaths, configs and blocks. Players start at 0 64 0, which is why tests
 * that never teleport look for the chest there.
 */
package dev.jallelio;

import static dev.jallelio.ConsoleSession.assertHas;
import static dev.jallelio.ConsoleSession.assertLacks;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeathTest {

    private static final String CHEST = "jallelio:death_chest";

    /**
     * JUnit makes a new directory for each test, so saved chests and configs never carry over
     * between tests.
     */
    @TempDir
    Path world;

    private ConsoleSession console;

    @BeforeEach
    void start() {
        this.console = new ConsoleSession(this.world);
    }

    private List<String> run(String... lines) {
        return this.console.run(lines);
    }

    @Test
    void deathPutsMainArmorAndOffhandIntoAChestAtTheDeathBlock() {
        // The 40 arrows go to slot 37, one of the armor slots 36 to 39 of a player inventory, and
        // the kit's shield sits in offhand slot 40. Dying at 10.5 70 10.5 puts the chest at block
        // 10 70 10. The absent "drop " line shows that nothing fell to the ground.
        List<String> out = run("join Ann", "give Ann arrow 40 37", "tp Ann 10.5 70 10.5", "die Ann", "inv Ann", "block 10 70 10");
        assertHas(out, "[Ann] Your items are in a death chest at 10, 70, 10.");
        assertHas(out, "[Server] Ann has an empty inventory");
        assertHas(out, "[Server] block 10 70 10: " + CHEST);
        assertLacks(out, "drop ");
    }

    @Test
    void ownerGetsEachStackBackInItsSlotAndOthersGetNothing() {
        run("join Ben", "join Cid", "give Ben arrow 40 37", "tp Ben 10.5 70 10.5", "die Ben", "respawn Ben");
        // Cid is not the owner, so the click is refused, nothing reaches Cid's slot 37 and the
        // chest stays.
        List<String> out = run("right Cid 10 70 10", "inv Cid", "block 10 70 10");
        assertHas(out, "[Cid] (action bar) This death chest is not yours.");
        assertLacks(out, "Cid slot 37");
        assertHas(out, "[Server] block 10 70 10: " + CHEST);
        // Ben's click puts the kit bread back in slot 2, the arrows in slot 37 and the shield in
        // slot 40, and the emptied chest then turns to air.
        out = run("right Ben 10 70 10", "inv Ben", "block 10 70 10");
        assertHas(out, "[Ben] (action bar) Your items are restored.");
        assertHas(out, "[Server] Ben slot 2: minecraft:bread x16 damage 0");
        assertHas(out, "[Server] Ben slot 37: minecraft:arrow x40 damage 0");
        assertHas(out, "[Server] Ben slot 40: minecraft:shield x1 damage 0");
        assertHas(out, "[Server] block 10 70 10: minecraft:air");
    }

    @Test
    void chestAndMarkerAreGoneOnceTheirTimeIsUp() {
        // Dan dies with a chest that lasts 60 seconds and a marker that lasts 10; no wait has
        // passed yet at the first check.
        run("join Dan", "config deathChest.expireSeconds 60", "config deathMarker.markerSeconds 10", "die Dan");
        assertHas(run("tick 20", "block 0 64 0"), "[Server] block 0 64 0: " + CHEST);
        // Two chests whose places were taken before they expire: by a block, and by a later chest.
        run("join Eve", "tp Eve 5.5 64 5.5", "die Eve", "respawn Eve", "give Eve arrow", "tp Eve 9.5 64 5.5",
                "die Eve", "respawn Eve", "setblock 5 64 5 stone", "setblock 9 64 5 air",
                "config deathChest.expireSeconds 120", "give Eve arrow", "tp Eve 9.5 64 5.5", "die Eve");
        // After 61 seconds Dan's chest is past its 60 seconds and is gone, and the stone at 5 64 5
        // is left alone. The chest at 9 64 5 survives because it was placed under the 120-second
        // setting. Dan's chest still expired at 60, so the expiry is fixed when a chest is made,
        // not read when it is checked. All markers are past their 10 seconds, so no particles
        // show.
        List<String> out = run("wait 61", "tick 20", "block 0 64 0", "block 5 64 5", "block 9 64 5");
        assertHas(out, "[Server] block 0 64 0: minecraft:air");
        assertHas(out, "[Server] block 5 64 5: minecraft:stone");
        assertHas(out, "[Server] block 9 64 5: " + CHEST);
        assertLacks(out, "particles");
    }

    @Test
    void chestKeepsOwnerAndItemsAcrossRestart() {
        run("join Eli", "join Fay", "give Eli arrow 40 37", "die Eli", "respawn Eli");
        // After the restart, the chest at Eli's spawn still refuses Fay and gives Eli the arrows
        // back in slot 37, so the owner and contents are saved with the world.
        List<String> out = run("restart", "right Fay 0 64 0", "right Eli 0 64 0", "inv Eli");
        assertHas(out, "[Fay] (action bar) This death chest is not yours.");
        assertHas(out, "[Eli] (action bar) Your items are restored.");
        assertHas(out, "[Server] Eli slot 37: minecraft:arrow x40 damage 0");
    }

    @Test
    void backAfterDeathGoesToTheDeathSpot() {
        run("join Gus", "tp Gus 20.3 80 -7.8", "die Gus", "respawn Gus");
        // The death at 20.3 80 -7.8 falls in block 20 80 -8, and back lands on that block's
        // center, 20.5 80.0 -7.5; "= 1" is the command's result.
        List<String> out = run("Gus /csk back", "where Gus");
        assertHas(out, "[Gus] /csk back = 1");
        assertHas(out, "[Server] Gus is at 20.5 80.0 -7.5 in minecraft:overworld");
    }

    @Test
    void markerTellsCoordinatesAndShowsParticlesToTheDeadOnly() {
        run("join Hal", "join Ivy", "tp Hal 10.5 70 10.5");
        assertHas(run("die Hal"), "[Hal] You died at 10, 70, 10.");
        // Only Hal, who died, is shown the soul particles; Ivy sees none.
        List<String> out = run("respawn Hal", "tick 20");
        assertHas(out, "[Hal] particles: soul x8");
        assertLacks(out, "[Ivy] particles");
        // Turning the marker off stops Hal's existing particles and also the coordinate message
        // for Ivy's new death.
        out = run("config features.enableDeathMarker false", "tick 20", "die Ivy", "tick 20");
        assertLacks(out, "particles");
        assertLacks(out, "You died at");
    }

    @Test
    void blockedSpotGoesToTheNearestFreeBlockAndOutsideTheWorldFails() {
        run("join Jo", "setblock 5 70 5 stone", "tp Jo 5.5 70.2 5.5");
        // Stone fills block 5 70 5 where Jo dies, so the chest goes one block down to 5 69 5. Back
        // then sends Jo to the center of the chest's block, not to the blocked spot.
        List<String> out = run("die Jo", "block 5 69 5", "respawn Jo", "Jo /csk back", "where Jo");
        assertHas(out, "[Jo] Your death spot was blocked; your items are in a death chest at the nearest free spot, 5, 69, 5.");
        assertHas(out, "[Server] block 5 69 5: " + CHEST);
        assertHas(out, "[Server] Jo is at 5.5 69.0 5.5 in minecraft:overworld");
        // An arrow is given before each death because an empty inventory makes no chest. At y
        // -64.1 the block is y -65, and both it and y 320 fail, while y -64 below works. The arrow
        // from the first failure drops at 0 -65 0.
        out = run("give Jo arrow", "tp Jo 0.5 -64.1 0.5", "die Jo", "respawn Jo", "give Jo arrow", "tp Jo 0.5 320 0.5", "die Jo");
        assertHas(out, "[Jo] No death chest could be placed where you died, at 0, -65, 0.");
        assertHas(out, "drop 0 -65 0: minecraft:arrow x1");
        assertHas(out, "[Jo] No death chest could be placed where you died, at 0, 320, 0.");
        out = run("respawn Jo", "give Jo arrow", "tp Jo 0.5 -64 0.5", "die Jo");
        assertHas(out, "[Jo] Your items are in a death chest at 0, -64, 0.");
    }

    @Test
    void noChestWithKeepInventoryTheChestOffOrAnEmptyInventory() {
        // With keepInventory on, Kit keeps the shield and no chest is made.
        List<String> out = run("join Kit", "gamerule keepInventory true", "die Kit", "inv Kit", "respawn Kit");
        assertHas(out, "[Server] Kit slot 40: minecraft:shield x1 damage 0");
        // addAll keeps the earlier phases in out, so the final assertLacks covers all three
        // deaths.
        out.addAll(run("gamerule keepInventory false", "config deathChest.enableDeathChest false", "die Kit", "respawn Kit"));
        assertHas(out, "drop 0 64 0: minecraft:shield x1");
        // The previous death dropped everything, so this death has an empty inventory and no chest
        // appears.
        out.addAll(run("config deathChest.enableDeathChest true", "die Kit", "block 0 64 0"));
        assertHas(out, "[Server] block 0 64 0: minecraft:air");
        assertLacks(out, "death chest");
    }

    @Test
    void restoreMovesOtherItemsAsideOrLeavesStacksThatDoNotFit() {
        // After respawning, Lu holds 60 bread in slot 2, where 16 kit bread are stored, and the
        // torches then fill armor slots 36 to 39.
        run("join Lu", "give Lu arrow 40 37", "die Lu", "respawn Lu", "give Lu bread 60 2");
        run("give Lu torch 1 36", "give Lu torch 1 37", "give Lu torch 1 38", "give Lu torch 1 39");
        // The 16 stored bread plus the 60 held make 76, so slot 2 fills to 64 and 12 bread stay in
        // the chest. The torch in slot 37 moves to main slot 4, after kit slots 0 to 3.
        List<String> out = run("right Lu 0 64 0", "inv Lu", "block 0 64 0");
        assertHas(out, "[Lu] (action bar) Some items did not fit and stay in the chest.");
        assertHas(out, "[Server] Lu slot 2: minecraft:bread x64 damage 0");
        // What is worn in the stored piece's armor slot goes to the main inventory.
        assertHas(out, "[Server] Lu slot 4: minecraft:torch x1 damage 0");
        assertHas(out, "[Server] Lu slot 37: minecraft:arrow x40 damage 0");
        assertHas(out, "[Server] Lu slot 40: minecraft:shield x1 damage 0");
        assertHas(out, "[Server] block 0 64 0: " + CHEST);
        // Once slot 2 is emptied, the 12 leftover bread fit, the restore completes and the chest
        // is removed.
        out = run("give Lu bread 0 2", "right Lu 0 64 0", "inv Lu", "block 0 64 0");
        assertHas(out, "[Lu] (action bar) Your items are restored.");
        assertHas(out, "[Server] Lu slot 2: minecraft:bread x12 damage 0");
        assertHas(out, "[Server] block 0 64 0: minecraft:air");
    }
}
