// Stand-in for Brigadier's IntegerArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record IntegerArgumentType(int min, int max) implements ArgumentType<Integer> {
    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return (Integer) context.arguments().get(name);
    }

    @Override
    public Integer parse(String word) throws CommandSyntaxException {
        // At most nine digits parse here; Brigadier accepts any int within the bounds.
        long value = word.matches("-?[0-9]{1,9}") ? Integer.parseInt(word) : min - 1L;
        if (value < min || value > max) {
            throw new CommandSyntaxException("Not a whole number in " + min + ".." + max + ": " + word);
        }
        return (int) value;
    }
}
