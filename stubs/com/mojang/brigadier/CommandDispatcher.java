// Stand-in for brigadier's CommandDispatcher: parses space-separated input along the registered tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public boolean hasRoot(String literal) {
        return root.getChildren().stream().anyMatch(c -> c instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(literal));
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = root;
        // Words are split on runs of spaces without quoting, and the first child accepting a word
        // wins, where brigadier tries every child and keeps the best parse.
        for (String word : input.trim().split(" +")) {
            node = child(node, word, context);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(context);
    }

    /** The suggestions for the last, partly typed word of the input. */
    @SuppressWarnings("unchecked")
    public Suggestions getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // Takes raw input and answers at once, where brigadier takes a parse result and returns a
        // future.
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = root;
        String[] words = input.split(" ", -1);
        for (int i = 0; i < words.length - 1; i++) {
            node = child(node, words[i], context);
        }
        String partial = words[words.length - 1];
        List<String> found = new ArrayList<>();
        for (ArgumentBuilder<S, ?> c : node.getChildren()) {
            if (!c.getRequirement().test(source)) continue;
            // Case-sensitive, unlike brigadier's lowercased literal match.
            if (c instanceof LiteralArgumentBuilder<?> l && l.getLiteral().startsWith(partial)) {
                found.add(l.getLiteral());
            } else if (c instanceof RequiredArgumentBuilder<?, ?> r && r.getSuggestionsProvider() != null) {
                SuggestionProvider<S> provider = (SuggestionProvider<S>) r.getSuggestionsProvider();
                found.addAll(provider.getSuggestions(context, new SuggestionsBuilder(partial)).join().getList());
            }
        }
        return new Suggestions(found);
    }

    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, CommandContext<S> context)
            throws CommandSyntaxException {
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> c : node.getChildren()) {
            if (!c.getRequirement().test(context.getSource())) continue;
            if (c instanceof LiteralArgumentBuilder<?> l) {
                if (l.getLiteral().equals(word)) return c;
            } else if (c instanceof RequiredArgumentBuilder<?, ?> r) {
                try {
                    context.put(r.getName(), r.getType().parse(word));
                    return c;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
        }
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command");
    }
}
