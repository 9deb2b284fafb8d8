// Stand-in for Brigadier's CommandDispatcher: parses literal and argument nodes, checks requires(),
// runs the command and gives suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        this.root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) {
        return new ParseResults<>(command, source);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        StringReader reader = new StringReader(input);
        CommandNode<S> node = this.root;
        while (reader.canRead()) {
            if (node != this.root) {
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException("Incorrect argument for command at position " + reader.getCursor());
                }
                reader.skip();
            }
            node = step(node, reader, context);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input);
        }
        return node.getCommand().run(context);
    }

    /**
     * Follows the usable child that matches at the reader: a literal first, then an argument whose
     * type parses there.
     */
    private CommandNode<S> step(CommandNode<S> node, StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null && child.getName().equals(word) && child.canUse(context.getSource())) {
                return child;
            }
        }
        // Only the first usable argument child is tried, and its parse error is thrown at once;
        // Brigadier parses every relevant child and fails only if none fits.
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() != null && child.canUse(context.getSource())) {
                reader.setCursor(start);
                context.withArgument(child.getName(), child.getType().parse(reader));
                return child;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + reader.getString());
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getInput();
        CommandContext<S> context = new CommandContext<>(parse.getSource());
        int lastSpace = input.lastIndexOf(' ');
        CommandNode<S> node = this.root;
        if (lastSpace >= 0) {
            StringReader reader = new StringReader(input.substring(0, lastSpace));
            try {
                node = step(node, reader, context);
                while (reader.canRead()) {
                    reader.skip();
                    node = step(node, reader, context);
                }
            } catch (CommandSyntaxException e) {
                return Suggestions.empty();
            }
        }
        int start = lastSpace + 1;
        List<String> found = new ArrayList<>();
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(parse.getSource())) {
                continue;
            }
            if (child.getType() == null) {
                // Prefix matching here is case-sensitive; Brigadier's literal suggestions compare
                // lower-cased text.
                if (child.getName().startsWith(builder.getRemaining())) {
                    builder.suggest(child.getName());
                }
            } else if (child.getCustomSuggestions() != null) {
                try {
                    child.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(input, start)).join()
                            .getList().forEach(suggestion -> found.add(suggestion.getText()));
                } catch (CommandSyntaxException e) {
                    return Suggestions.empty();
                }
            }
        }
        found.forEach(builder::suggest);
        return builder.buildFuture();
    }
}
