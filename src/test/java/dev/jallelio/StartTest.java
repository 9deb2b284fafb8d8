/*
 * Smoke test that the mod loads in a ConsoleSession. A player's /csk rules prints the header and
 * three built-in lines and returns 1, while an unknown subcommand fails with the generic
 * unknown-command text quoting the input without its slash.
 */
package dev.jallelio;

import static dev.jallelio.ConsoleSession.assertHas;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @TempDir
    Path world;

    @Test
    void loadedModAnswersRulesAsTextAndRefusesUnknownCommands() {
        ConsoleSession console = new ConsoleSession(this.world);
        List<String> out = console.run("join Alice", "Alice /csk rules", "Alice /csk nothing");
        assertHas(out, "[Alice] Server rules:");
        assertHas(out, "[Alice] Welcome to the server!");
        assertHas(out, "[Alice] Be kind, protect your builds, and have fun.");
        assertHas(out, "[Alice] Use /csk wand to claim land.");
        assertHas(out, "[Alice] /csk rules = 1");
        assertHas(out, "[Alice] (failure) Unknown or incomplete command, see below for error: csk nothing");
    }
}
