// Stand-in for the game's command source: a permission level and where text shown to it goes.
package net.minecraft;

import java.util.function.Consumer;

public record class_2168(int level, Consumer<class_2561> output) {
    public boolean method_9259(int required) {
        return level >= required;
    }

    public void method_45068(class_2561 text) {
        output.accept(text);
    }
}
