/*
 * Runs a Console over a world directory and gathers every printed line into one list. run feeds
 * lines in order and returns a copy of only the lines added during that call. The two asserts
 * check one such result for an exact line or for a fragment.
 */
package dev.jallelio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Console;

/**
 * Drives the stand-in console as a user would: lines go in, and each call returns the lines they
 * printed.
 */
public final class ConsoleSession {
    private final List<String> output = new ArrayList<>();
    private final Console console;

    public ConsoleSession(Path worldDir) {
        this.console = new Console(worldDir, this.output::add);
    }

    public List<String> run(String... lines) {
        // Marks where this call's output begins, so earlier lines are never returned.
        int from = this.output.size();
        for (String line : lines) {
            this.console.run(line);
        }
        // Copied because subList is a view of a list that later calls keep growing.
        return new ArrayList<>(this.output.subList(from, this.output.size()));
    }

    public static void assertHas(List<String> out, String line) {
        assertTrue(out.contains(line), () -> "expected \"" + line + "\" in " + out);
    }

    /**
     * Matches a fragment anywhere in any line, unlike assertHas, which needs a whole line.
     */
    public static void assertLacks(List<String> out, String part) {
        assertFalse(out.stream().anyMatch(line -> line.contains(part)), () -> "did not expect \"" + part + "\" in " + out);
    }
}
