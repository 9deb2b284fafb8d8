/*
 * Runs end-to-end tests of land claims through console commands. They cover the wand and its
 * clicks, claim creation with its checks in a fixed order, unclaim, trust and the claim list. They
 * also cover particle display, block and blast protection, hostile spawn blocking, and claims kept
 * across a restart and a new session. Each test gets a fresh session over its own temporary world.
 */
package dev.jallelio;

import static dev.jallelio.ConsoleSession.assertHas;
import static dev.jallelio.ConsoleSession.assertLacks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClaimsTest {

    /**
     * A new empty directory per test, so claims from one test never reach another.
     */
    @TempDir
    Path world;

    /**
     * Replaced before each test.
     */
    ConsoleSession c;

    @BeforeEach
    void start() {
        this.c = new ConsoleSession(this.world);
    }

    /** The player holds the wand, sets both corners and claims. */
    private List<String> claim(String p, String a, String b) {
        // Holds slot 8, left-clicks for corner one, right-clicks for corner two, then claims. It
        // returns only those commands' lines.
        return this.c.run("select " + p + " 8", "left " + p + " " + a, "right " + p + " " + b, p + " /csk claim");
    }

    @Test
    void wandIsGivenOnceAndRefusedWhenClaimsAreOff() {
        // The starter kit is off first, so the wand can only come from the command; it then lands
        // in slot 0.
        List<String> out = this.c.run("config features.enableStarterKit false", "join Ann", "Ann /csk wand", "Ann /csk wand",
                "inv Ann", "config features.enableClaims false", "Ann /csk wand");
        assertHas(out, "[Ann] You received a Claim Wand.");
        assertHas(out, "[Ann] (failure) You already have a Claim Wand.");
        assertHas(out, "[Server] Ann slot 0: jallelio:claim_wand x1 damage 0");
        assertHas(out, "[Ann] (failure) Claims are disabled on this server.");
    }

    @Test
    void wandClicksSetCornersOnlyWhenHeld() {
        // The first left-click comes before the wand is selected, so no corner message naming 1,
        // 2, 3 may appear.
        List<String> out = this.c.run("join Ben", "left Ben 1 2 3", "select Ben 8", "left Ben 4 5 6", "right Ben -7 8 9");
        assertLacks(out, "1, 2, 3");
        assertHas(out, "[Ben] (action bar) Corner 1 set at 4, 5, 6.");
        assertHas(out, "[Ben] (action bar) Corner 2 set at -7, 8, 9.");
    }

    @Test
    void claimChecksCornersThenSizeThenCountThenOverlap() {
        // A 3 by 3 by 3 box is 27 blocks, exactly the size limit, and each player may own two
        // claims.
        this.c.run("join Cal", "join Cy", "config claims.maxClaimBlocks 27", "config claims.maxClaimsPerPlayer 2");
        assertHas(this.c.run("Cal /csk claim"), "[Cal] (failure) Select two corners with the Claim Wand first.");
        // The corners come in reverse order and still make the 3 by 3 by 3 box from 0 60 0 to 2 62
        // 2.
        assertHas(claim("Cal", "2 62 2", "0 60 0"), "[Cal] Claim created: 27 blocks.");
        // Too large and overlapping: size is checked first.
        assertHas(claim("Cal", "0 60 0", "2 62 3"), "[Cal] (failure) That claim is 36 blocks; the limit is 27.");
        // Sharing one corner block with the claim, by its owner or anyone else.
        assertHas(claim("Cal", "2 62 2", "4 64 4"), "[Cal] (failure) That area overlaps an existing claim.");
        // The second player is refused the same way, with the corners swapped.
        assertHas(claim("Cy", "4 64 4", "2 62 2"), "[Cy] (failure) That area overlaps an existing claim.");
        // x 3 to 5 sits right next to the first claim's edge at x 2 without sharing a block, so it
        // is accepted as the owner's second claim.
        assertHas(claim("Cal", "3 60 0", "5 62 2"), "[Cal] Claim created: 27 blocks.");
        // At the limit, an overlapping box is refused for the count.
        assertHas(claim("Cal", "0 60 0", "0 60 0"), "[Cal] (failure) You own the maximum number of claims.");
        // The same box in another dimension overlaps nothing.
        this.c.run("tp Cy 0 64 0 the_nether");
        // This is the second player's first claim, and its box matches the first overworld claim
        // in another dimension.
        assertHas(claim("Cy", "0 60 0", "2 62 2"), "[Cy] Claim created: 27 blocks.");
    }

    @Test
    void unclaimNeedsTheOwnerInsideTheClaim() {
        this.c.run("join Dan", "join Dee");
        // The claim box runs from 10 60 10 to 14 66 14, 5 by 7 by 5 blocks.
        claim("Dan", "10 60 10", "14 66 14");
        // The far corner 14 66 14 counts as inside the claim, so the owner's second unclaim
        // succeeds. The list after it is empty.
        List<String> out = this.c.run("Dan /csk unclaim", "tp Dee 12 62 12", "Dee /csk unclaim", "tp Dan 14 66 14",
                "Dan /csk unclaim", "Dan /csk claims");
        assertHas(out, "[Dan] (failure) You are not standing in a claim.");
        assertHas(out, "[Dee] (failure) Only the owner can remove this claim.");
        assertHas(out, "[Dan] Claim removed.");
        assertHas(out, "[Dan] (failure) You have no claims.");
    }

    @Test
    void trustLetsAPlayerBuildUntilUntrusted() {
        this.c.run("join Eve", "join Eli");
        claim("Eve", "10 60 10", "14 66 14");
        // Trust is tried four times. The owner first tries before standing in the claim, then the
        // trusted player tries to trust itself. Next an unknown name is refused, and only then
        // does the real trust succeed.
        List<String> out = this.c.run("Eve /csk trust Eli", "tp Eve 12 62 12", "tp Eli 12 62 12", "Eli /csk trust Eli",
                "Eve /csk trust Nobody", "Eve /csk trust Eli", "place Eli 11 61 11 stone", "Eve /csk untrust Eli",
                "place Eli 11 62 11 stone");
        assertHas(out, "[Eve] (failure) Stand inside your claim to do that.");
        assertHas(out, "[Eli] (failure) Only the owner can change who is trusted here.");
        assertHas(out, "[Eve] (failure) No player was found");
        assertHas(out, "[Eve] Eli is now trusted in this claim.");
        assertHas(out, "[Server] Eli placed minecraft:stone at 11 61 11");
        assertHas(out, "[Eve] Eli is no longer trusted in this claim.");
        assertHas(out, "[Eli] (action bar) This area is protected.");
    }

    @Test
    void claimsListsOnlyOwnClaimsNumbered() {
        this.c.run("join Fay", "join Fox");
        assertHas(this.c.run("Fay /csk claims"), "[Fay] (failure) You have no claims.");
        claim("Fay", "0 60 0", "1 61 1");
        claim("Fox", "5 60 5", "5 60 5");
        claim("Fay", "-3 70 -3", "-2 71 -2");
        List<String> out = this.c.run("Fay /csk claims");
        // Comparing the whole output also proves the other player's claim is left out and the
        // order is the order of creation. The last line is the command's result.
        assertEquals(List.of("[Fay] Your claims:", "[Fay] 1. minecraft:overworld: 0, 60, 0 to 1, 61, 1",
                "[Fay] 2. minecraft:overworld: -3, 70, -3 to -2, 71, -2", "[Fay] /csk claims = 1"), out);
    }

    @Test
    void showDrawsOwnClaimsUnlessVisualizationIsOff() {
        this.c.run("join Gus", "join Gil", "config claims.enableClaimVisualization false");
        claim("Gus", "10 60 10", "11 61 11");
        claim("Gil", "20 60 20", "21 61 21");
        // Slot 0 puts the wand out of hand. Switching visualization on without a show draws
        // nothing in ten ticks.
        List<String> before = this.c.run("select Gus 0", "config claims.enableClaimVisualization true", "tick 10");
        assertLacks(before, "happy_villager");
        List<String> out = this.c.run("Gus /csk show", "tick 10", "config claims.enableClaimVisualization false", "Gus /csk show");
        assertHas(out, "[Gus] Showing your claims for 60 seconds.");
        // show works after visualization is on again, and turning it off refuses the next show.
        assertHas(out, "[Gus] particles: happy_villager x24");
        assertHas(out, "[Gus] (failure) Claim visualization is disabled on this server.");
    }

    @Test
    void claimProtectsBlocksFromOthersAndBlasts() {
        // Stone at 14 61 12 lies on the claim's edge, while the stone at 15 and the dirt at 16 lie
        // outside.
        this.c.run("join Hal", "join Hue", "join Ida", "setblock 14 61 12 stone", "setblock 15 61 12 stone",
                "setblock 16 61 12 dirt");
        claim("Hal", "10 60 10", "14 66 14");
        // The untrusted player is refused a break, a place and a right-click. The trusted player
        // may place and the owner may break. The untrusted player then dies at y 62.5, which makes
        // block 12 62 12, and can still open its own chest there.
        List<String> out = this.c.run("tp Hal 12 62 12", "Hal /csk trust Ida", "break Hue 14 61 12", "place Hue 13 61 12 stone",
                "right Hue 14 61 12", "block 14 61 12", "block 13 61 12", "place Ida 13 61 12 dirt", "break Hal 13 61 12",
                "tp Hue 12 62.5 12", "die Hue", "respawn Hue", "right Hue 12 62 12");
        // One refusal each for the break, the place and the right-click.
        assertEquals(3, out.stream().filter("[Hue] (action bar) This area is protected."::equals).count());
        assertHas(out, "[Server] block 14 61 12: minecraft:stone");
        assertHas(out, "[Server] block 13 61 12: minecraft:air");
        assertHas(out, "[Server] Ida placed minecraft:dirt at 13 61 12");
        assertHas(out, "[Server] Hal broke minecraft:dirt at 13 61 12");
        assertHas(out, "[Hue] (action bar) Your items are restored.");
        // The blast removes the stone at 15 and the dirt at 16, both outside the claim, but not
        // the stone at 14 inside it.
        out = this.c.run("explode 15 61 12 1.5", "block 14 61 12", "block 15 61 12", "block 16 61 12");
        assertHas(out, "[Server] explosion at 15 61 12 removed 2 blocks");
        assertHas(out, "[Server] block 14 61 12: minecraft:stone");
        assertHas(out, "[Server] block 15 61 12: minecraft:air");
        assertHas(out, "[Server] block 16 61 12: minecraft:air");
    }

    @Test
    void hostileSpawnReasonsAreCancelledOnlyInsideClaims() {
        this.c.run("join Jo");
        claim("Jo", "-2 60 -2", "-1 61 -1");
        // Every position lands in the box from -2 to -1 on x and z and 60 to 61 on y. x -0.5 falls
        // in block -1 and y 61.9 in block 61.
        for (String spawn : List.of("natural -0.5 60 -2", "chunk_generation -1 61.9 -1", "patrol -2 60 -2",
                "reinforcement -1 61 -1")) {
            assertEquals(List.of("[Server] cancelled"), this.c.run("spawn " + spawn));
        }
        // A spawner spawn is allowed inside, x 0 is one block outside, and the nether has no claim
        // there.
        for (String spawn : List.of("spawner -1 60 -1", "natural 0 60 -1", "natural -1 60 -1 the_nether")) {
            assertEquals(List.of("[Server] spawned"), this.c.run("spawn " + spawn));
        }
        this.c.run("config claims.noMobSpawn false");
        // With noMobSpawn off, a natural spawn inside the claim goes through.
        assertEquals(List.of("[Server] spawned"), this.c.run("spawn natural -1 60 -1"));
    }

    @Test
    void wandShowsSelectionAndEnteringShowsOwnerAndBorder() {
        this.c.run("join Kim", "join Kit");
        // With one corner set and the wand in hand, a flame marks that corner.
        assertHas(this.c.run("select Kim 8", "left Kim 0 60 0", "tick 10"), "[Kim] particles: flame x1");
        claim("Kim", "10 60 10", "11 61 11");
        assertHas(this.c.run("tick 10"), "[Kim] particles: end_rod x24");
        // Moving into another player's claim shows the owner's name and a border. Stepping to x 12
        // leaves it.
        List<String> in = this.c.run("tp Kit 11 61 11", "tick 20");
        assertHas(in, "[Kit] (action bar) Entering Kim's claim.");
        assertHas(in, "[Kit] particles: soul_fire_flame x24");
        assertHas(this.c.run("tp Kit 12 61 11", "tick 20"), "[Kit] (action bar) Leaving the claim.");
    }

    @Test
    void claimsAndTrustSurviveRestartAndASecondRun() {
        this.c.run("join Lea", "join Lou", "join Lyn");
        claim("Lea", "10 60 10", "14 66 14");
        this.c.run("tp Lea 12 62 12", "Lea /csk trust Lou", "Lea /csk trust Lyn", "Lea /csk untrust Lyn");
        // A restart in the same session keeps one trust, and the removed trust stays removed.
        List<String> out = this.c.run("restart", "place Lou 12 61 12 stone", "place Lyn 12 62 12 stone");
        assertHas(out, "[Server] Lou placed minecraft:stone at 12 61 12");
        assertHas(out, "[Lyn] (action bar) This area is protected.");
        // A new session over the same directory loads everything again from the saved files.
        ConsoleSession again = new ConsoleSession(this.world);
        out = again.run("join Lea", "join Lou", "join Lyn", "Lea /csk claims", "place Lou 12 60 12 stone",
                "place Lyn 12 63 12 stone");
        assertHas(out, "[Lea] 1. minecraft:overworld: 10, 60, 10 to 14, 66, 14");
        assertHas(out, "[Server] Lou placed minecraft:stone at 12 60 12");
        assertHas(out, "[Lyn] (action bar) This area is protected.");
    }

    @Test
    void aClaimsFileThatCannotBeReadStopsTheStartInsteadOfBeingEmptied() throws IOException {
        Path file = this.world.resolve("jallelio_claims.json");
        // The session made before each test leaves the file in place, so it is deleted before the
        // socket is bound at its path.
        Files.delete(file);
        // A socket is a file that is there but cannot be opened, even by root.
        try (ServerSocketChannel socket = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            socket.bind(UnixDomainSocketAddress.of(file));
        }
        // Loading must stop the start with UncheckedIOException rather than carry on with no
        // claims.
        assertThrows(UncheckedIOException.class, () -> new ConsoleSession(this.world));
    }
}
