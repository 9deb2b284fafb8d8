/*
 * Checks first-join handling through a ConsoleSession on a temporary world: the one-time starter
 * kit and rules text, the operator-only kit command, configurable rule lines, the sleep gamerule
 * applied at start, the AFK tab suffix, and the feature flags that switch these off. Each test
 * builds its own console, and config lines change settings for the rest of that session. A restart
 * reloads over the same world, and a second ConsoleSession on the same folder shows what was
 * saved.
 */
package dev.jallelio;

import static dev.jallelio.ConsoleSession.assertHas;
import static dev.jallelio.ConsoleSession.assertLacks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JoinTest {

    @TempDir
    Path world;

    @Test
    void firstJoinGivesKitAndRulesOnlyOnce() {
        ConsoleSession console = new ConsoleSession(this.world);
        List<String> out = console.run("join Ann", "inv Ann");
        // The exact order is the join notice, the kit message, the rules header with three
        // built-in lines, then the default kit by slot, with the claim wand in 8 and the shield in
        // 40.
        assertEquals(List.of("[Server] Ann joined", "[Ann] You received the starter kit.", "[Ann] Server rules:",
                "[Ann] Welcome to the server!", "[Ann] Be kind, protect your builds, and have fun.",
                "[Ann] Use /csk wand to claim land.",
                "[Server] Ann slot 0: minecraft:stone_sword x1 damage 0",
                "[Server] Ann slot 1: minecraft:stone_pickaxe x1 damage 0",
                "[Server] Ann slot 2: minecraft:bread x16 damage 0",
                "[Server] Ann slot 3: minecraft:torch x32 damage 0",
                "[Server] Ann slot 8: jallelio:claim_wand x1 damage 0",
                "[Server] Ann slot 40: minecraft:shield x1 damage 0"), out);
        // Rejoining, restarting, dying and respawning must not give the kit or the rules again, so
        // both are recorded per player after the first join.
        out = console.run("leave Ann", "join Ann", "restart", "leave Ann", "join Ann",
                "die Ann", "respawn Ann", "leave Ann", "join Ann");
        assertLacks(out, "received");
        assertLacks(out, "Server rules:");
    }

    @Test
    void operatorGivesAnotherKitUnlessDisabled() {
        ConsoleSession console = new ConsoleSession(this.world);
        console.run("join Bea", "join Cy");
        // The starterkit node is unusable without op, so Bea gets the generic unknown-command
        // failure rather than a permission message; once Bea is op, the command gives Cy a kit.
        List<String> out = console.run("Bea /csk starterkit Cy", "op Bea", "Bea /csk starterkit Cy");
        assertHas(out, "[Bea] (failure) Unknown or incomplete command, see below for error: csk starterkit Cy");
        assertHas(out, "[Cy] You received the starter kit.");
        assertHas(out, "[Bea] Gave a starter kit to Cy.");
        // With kits disabled, the failure shows even when no target argument is given.
        out = console.run("config features.enableStarterKit false", "Bea /csk starterkit");
        assertHas(out, "[Bea] (failure) Starter kits are disabled on this server.");
    }

    @Test
    void consoleShowsRulesWithConfiguredLinesUnlessDisabled() {
        ConsoleSession console = new ConsoleSession(this.world);
        // Configured lines follow the built-in ones, and the console sender receives them too.
        List<String> out = console.run("config rules.lines No griefing", "/csk rules");
        assertHas(out, "[Server] Use /csk wand to claim land.");
        assertHas(out, "[Server] No griefing");
        // Disabling rules refuses the command and also stops the rules on Dee's join.
        out = console.run("config features.enableRules false", "/csk rules", "join Dee");
        assertHas(out, "[Server] (failure) Rules are disabled on this server.");
        assertLacks(out, "Server rules:");
    }

    @Test
    void ruleLinesSkipBlanksBuiltInKeysAndTheirEnglishAndTranslateKeys() {
        ConsoleSession console = new ConsoleSession(this.world);
        // Of these comma-separated entries, the test expects the empty and space-only ones, the
        // built-in key and the two built-in English lines to be skipped. A and B stay, and the
        // other message key is shown translated as "You have no homes.", all after the built-in
        // lines. subList(1, ...) drops the one line printed before the rules header.
        List<String> out = console.run("config rules.lines A,, ,message.jallelio.rules.line2,"
                + "Welcome to the server!,message.jallelio.home.none,Use /csk wand to claim land.,B", "/csk rules");
        assertEquals(List.of("[Server] Server rules:", "[Server] Welcome to the server!",
                "[Server] Be kind, protect your builds, and have fun.", "[Server] Use /csk wand to claim land.",
                "[Server] A", "[Server] You have no homes.", "[Server] B", "[Server] /csk rules = 1"), out.subList(1, out.size()));
    }

    @Test
    void sleepRuleFollowsConfigAtStart() {
        ConsoleSession console = new ConsoleSession(this.world);
        // The default is 1. Setting 37 applies on restart, and with one-player sleep off a later
        // restart leaves the gamerule at 37 rather than applying 80.
        List<String> out = console.run("gamerule playersSleepingPercentage", "config sleep.sleepPercentage 37",
                "restart", "gamerule playersSleepingPercentage", "config features.enableOnePlayerSleep false",
                "config sleep.sleepPercentage 80", "restart", "gamerule playersSleepingPercentage");
        // The filter keeps only the three gamerule query results, since none of the config lines
        // contains "gamerule".
        assertEquals(List.of("[Server] gamerule playersSleepingPercentage = 1", "[Server] gamerule playersSleepingPercentage = 37",
                "[Server] gamerule playersSleepingPercentage = 37"), out.stream().filter(l -> l.contains("gamerule")).toList());
    }

    @Test
    void idlePlayersShowAfkInTabUntilTheyMoveOrItIsOff() {
        ConsoleSession console = new ConsoleSession(this.world);
        // With the AFK tab off, even 30.1 idle seconds against a 30-second timeout add no suffix.
        List<String> out = console.run("config afk.timeoutSeconds 30", "join Fay", "join Gus", "join Hal", "tick",
                "config features.enableAfkTab false", "wait 30.1", "tick", "tablist");
        assertLacks(out, "[AFK]");
        // Turning the tab on marks the idle player after the next tick, with no further waiting.
        out = console.run("config features.enableAfkTab true", "tick", "tablist");
        assertHas(out, "[Server] tab: Fay [AFK]");
        // Moving clears Fay's idle state and rejoining clears Hal's, while Gus stays marked.
        out = console.run("tp Fay 3 64 3", "leave Hal", "join Hal", "tick", "tablist");
        assertHas(out, "[Server] tab: Fay");
        assertHas(out, "[Server] tab: Gus [AFK]");
        assertHas(out, "[Server] tab: Hal");
        // Turning the tab off again removes the existing suffixes on the next tick.
        out = console.run("config features.enableAfkTab false", "tick", "tablist");
        assertLacks(out, "[AFK]");
    }

    @Test
    void featureFlagsOffTurnOffKitWandRulesAndDeathMarker() {
        ConsoleSession console = new ConsoleSession(this.world);
        // With claims off the wand command fails, and with the marker off a death shows no
        // coordinates or particles.
        List<String> out = console.run("config features.enableStarterKit false", "config features.enableRules false",
                "config features.enableClaims false", "config features.enableDeathMarker false",
                "join Ivy", "Ivy /csk wand", "die Ivy", "tick 20");
        assertLacks(out, "[Ivy] You received");
        assertLacks(out, "[Ivy] Server rules:");
        assertHas(out, "[Ivy] (failure) Claims are disabled on this server.");
        assertLacks(out, "You died at");
        assertLacks(out, "soul");
        // Re-enabling only the kit gives it without the claim wand, since claims stay off.
        out = console.run("config features.enableStarterKit true", "join Jo", "inv Jo");
        assertHas(out, "[Jo] You received the starter kit.");
        assertLacks(out, "claim_wand");
    }

    @Test
    void kitEntriesSkippedOrOverflowedAndReceivedRecordInFileOrFlag() throws Exception {
        ConsoleSession console = new ConsoleSession(this.world);
        // The test expects the torch with no count, the unknown item and the dirt with count 0 to
        // be skipped. The two bread entries merge into 3 + 5 = 8 in one slot, the sword lands in
        // slot 0 ahead of the arrows, and the wand is still added at slot 8.
        List<String> out = console.run("config starterKit.items minecraft:arrow:8,minecraft:torch,minecraft:nothing:1,"
                + "minecraft:dirt:0,minecraft:bread:3,minecraft:bread:5,minecraft:stone_sword:1", "join Kim", "inv Kim");
        // subList(7, ...) skips the seven lines printed before the inventory lines.
        assertEquals(List.of("[Server] Kim slot 0: minecraft:stone_sword x1 damage 0",
                "[Server] Kim slot 1: minecraft:arrow x8 damage 0", "[Server] Kim slot 2: minecraft:bread x8 damage 0",
                "[Server] Kim slot 8: jallelio:claim_wand x1 damage 0"), out.subList(7, out.size()));
        console.run("die Kim", "respawn Kim", "leave Kim");
        Path file = this.world.resolve("jallelio_starter_kits.json");
        // With the record file deleted, the restart and rejoin still give no kit, so the received
        // state is kept somewhere besides this file. The file is then written again with Kim's id,
        // and a fresh session on the same folder gives no kit either.
        Files.delete(file);
        assertLacks(console.run("restart", "join Kim"), "received");
        assertTrue(Files.readString(file).contains("0afe3044-951f-3748-ac5c-74fabcd783df"), file::toString);
        assertLacks(new ConsoleSession(this.world).run("join Kim"), "received");
    }
}
