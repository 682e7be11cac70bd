// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

/** A node of the command tree: its children, and the command run when the line ends here (or null). */
public abstract class CommandNode<S> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    private final Command<S> command;

    protected CommandNode(Command<S> command) {
        this.command = command;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children;
    }

    public abstract String getName();

    /** Adds a child; a child of the same name (a second registration) has its children merged in. */
    public void addChild(CommandNode<S> node) {
        for (int i = 0; i < children.size(); i++) {
            CommandNode<S> child = children.get(i);
            if (child.getName().equals(node.getName())) {
                if (node.getCommand() != null) {
                    for (CommandNode<S> grandchild : child.getChildren()) {
                        node.addChild(grandchild);
                    }
                    children.set(i, node);
                } else {
                    for (CommandNode<S> grandchild : node.getChildren()) {
                        child.addChild(grandchild);
                    }
                }
                return;
            }
        }
        children.add(node);
    }

    /** Reads this node's word at the reader's cursor into arguments; false (cursor unchanged) when it does not match. */
    public abstract boolean parse(StringReader reader, Map<String, Object> arguments);
}
