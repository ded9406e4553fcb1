// Stand-in for Mojang's Brigadier CommandDispatcher: runs a typed line through the registered command tree and completes
// its last word. Words are separated by single spaces.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return new LiteralCommandNode<>();
    }

    /** Runs the command of the node the last word reaches; unknown or incomplete input throws. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        String[] words = input.split(" ", -1);
        Command<S> command = walk(words, words.length, arguments).getCommand();
        if (command == null) {
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().create();
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    /** The completions of the input's last word: literals it begins, and what argument nodes suggest there. */
    @SuppressWarnings("unchecked")
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        String[] words = input.split(" ", -1);
        String last = words[words.length - 1];
        SuggestionsBuilder builder = new SuggestionsBuilder();
        try {
            List<ArgumentBuilder<S, ?>> children = words.length == 1 ? roots : walk(words, words.length - 1, arguments).getArguments();
            for (ArgumentBuilder<S, ?> child : children) {
                if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().startsWith(last)) {
                    builder.suggest(literal.getLiteral());
                } else if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.getSuggestionsProvider() != null) {
                    ((RequiredArgumentBuilder<S, ?>) argument).getSuggestionsProvider().getSuggestions(new CommandContext<>(source, arguments), builder);
                }
            }
        } catch (CommandSyntaxException unknown) {
            // Nothing completes after a word the tree does not know.
        }
        return builder.buildFuture();
    }

    /** Follows the first count words down the tree: a literal by its name first, else an argument whose type reads the word. */
    private ArgumentBuilder<S, ?> walk(String[] words, int count, Map<String, Object> arguments) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        for (int i = 0; i < count; i++) {
            node = match(children, words[i], arguments);
            if (node == null) {
                throw (i == 0 ? CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand()
                        : CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument()).create();
            }
            children = node.getArguments();
        }
        return node;
    }

    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> children, String word, Map<String, Object> arguments) {
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                return child;
            }
        }
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                try {
                    arguments.put(argument.getName(), argument.getType().parse(word));
                    return child;
                } catch (CommandSyntaxException notThisOne) {
                    // try the next argument node
                }
            }
        }
        return null;
    }
}
