// Stand-in for Brigadier's CommandDispatcher: runs a line through the command tree, word by word;
// a greedy string argument takes the rest of the line.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>(null, null);

    public void register(CommandNode<S> command) {
        root.then(command);
    }

    public int execute(String line, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (int start = 0, end; node != null && start < line.length(); start = end + 1) {
            end = line.indexOf(' ', start);
            end = end < 0 ? line.length() : end;
            String word = line.substring(start, end);
            // Stops at the first child that matches; Brigadier tries every relevant child and
            // keeps the best parse.
            node = node.children.stream().filter(child -> child.matches(word, source)).findFirst().orElse(null);
            if (node != null && node.type != null) {
                end = node.type instanceof StringArgumentType ? line.length() : end;
                arguments.put(node.name, node.type.parse(line.substring(start, end)));
            }
        }
        if (node == null || node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
