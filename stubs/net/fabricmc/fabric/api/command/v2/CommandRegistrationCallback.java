// Stand-in for Fabric API's CommandRegistrationCallback; the stand-in server hands on null for the
// registries and environment it lacks.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;

public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>();

    void onRegistration(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);
}
