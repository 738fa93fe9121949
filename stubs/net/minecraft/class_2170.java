// Stand-in for the game's command manager: holds the server's dispatcher, and shows a refused or
// failed line to its source instead of throwing, as a server does.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.CommandNode;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2170 {
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public static CommandNode<class_2168> method_9247(String name) {
        return new CommandNode<>(name, null);
    }

    public static CommandNode<class_2168> method_9244(String name, ArgumentType<?> type) {
        return new CommandNode<>(name, type);
    }

    public int method_44252(class_2168 source, String line) {
        try {
            return dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (Exception e) {
            source.method_45068(class_2561.method_43470(
                    e instanceof CommandSyntaxException ? e.getMessage() : "Command failed: " + e));
            return 0;
        }
    }
}
