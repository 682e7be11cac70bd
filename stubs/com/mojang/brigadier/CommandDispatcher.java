// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * The command tree. execute() walks it word by word (single spaces between words; a literal child wins over an
 * argument child) and runs the executes() of the node where the line ends.
 */
public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    /**
     * Brigadier keeps only a literal child when one matches and otherwise tries every argument
     * child and keeps the best-sorted parse; this stub returns the first child that parses,
     * literals before arguments, in registration order. It has no redirects or forks.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            int start = reader.getCursor();
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw UNKNOWN_ARGUMENT.create();
                }
                reader.skip();
            }
            CommandNode<S> next = child(node, reader, arguments);
            if (next == null) {
                reader.setCursor(start);
                throw (node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).create();
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw UNKNOWN_COMMAND.create();
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    private CommandNode<S> child(CommandNode<S> node, StringReader reader, Map<String, Object> arguments) {
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode && child.parse(reader, arguments)) {
                return child;
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode) && child.parse(reader, arguments)) {
                return child;
            }
        }
        return null;
    }
}
