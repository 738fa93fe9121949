// Stand-in for the game's online player: a name and a UUID.
package net.minecraft;

import java.util.UUID;

public record class_3222(String name, UUID uuid) {
    public class_3222(String name) {
        this(name, UUID.randomUUID());
    }

    public UUID method_5667() {
        return uuid;
    }
}
