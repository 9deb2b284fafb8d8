// Stand-in for Brigadier's ParseResults: a parse of the typed command, for suggestions.
package com.mojang.brigadier;

public class ParseResults<S> {
    private final String input;
    private final S source;

    public ParseResults(String input, S source) {
        this.input = input;
        this.source = source;
    }

    public String getInput() {
        return this.input;
    }

    public S getSource() {
        return this.source;
    }
}
