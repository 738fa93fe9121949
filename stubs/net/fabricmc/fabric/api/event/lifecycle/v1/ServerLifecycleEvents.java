// Stand-in for Fabric API's ServerLifecycleEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.function.Consumer;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public interface ServerLifecycleEvents {
    /**
     * Fabric types these events with its own callback interfaces, not Consumer.
     */
    Event<Consumer<MinecraftServer>> SERVER_STARTED = new Event<>();
    Event<Consumer<MinecraftServer>> SERVER_STOPPING = new Event<>();
}
