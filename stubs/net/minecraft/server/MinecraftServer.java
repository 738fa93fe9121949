// Stand-in for the game's server and Fabric Loader's start: loads the mods in fabric.mod.json, with
// the players named as arguments online, ticks 20 times a second and runs console lines till `stop`.
package net.minecraft.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class MinecraftServer {
    private final PlayerList players = new PlayerList();
    private final class_2170 commands = new class_2170();

    public PlayerList method_3760() {
        return players;
    }

    public class_2170 method_3734() {
        return commands;
    }

    public class_2168 method_3739() {
        return new class_2168(4, this::method_43496);
    }

    /**
     * Prints the text to standard output, where the game's server writes it to its log.
     */
    public void method_43496(class_2561 text) {
        System.out.println(text);
    }

    public static MinecraftServer start(String... playerNames) throws Exception {
        MinecraftServer server = new MinecraftServer();
        for (String name : playerNames) {
            server.players.method_14571().add(new class_3222(name));
        }
        InputStreamReader metadata = new InputStreamReader(MinecraftServer.class.getResourceAsStream("/fabric.mod.json"), UTF_8);
        for (JsonElement entrypoint : JsonParser.parseReader(metadata).getAsJsonObject()
                .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        CommandRegistrationCallback.EVENT.fire(listener -> listener.onRegistration(server.commands.dispatcher, null, null));
        ServerLifecycleEvents.SERVER_STARTED.fire(listener -> listener.accept(server));
        return server;
    }

    /**
     * Only fires end-of-tick listeners; a game tick also runs start-of-tick listeners and the
     * worlds.
     */
    public void tick() {
        ServerTickEvents.END_SERVER_TICK.fire(listener -> listener.accept(this));
    }

    /**
     * Only fires SERVER_STOPPING; the game's shutdown also saves the worlds and then fires
     * SERVER_STOPPED.
     */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.fire(listener -> listener.accept(this));
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = start(args);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in, UTF_8)).lines().forEach(lines::add);
            lines.add("stop");
        });
        console.setDaemon(true);
        console.start();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals("stop")) {
                    server.stop();
                    return;
                }
                server.commands.method_44252(server.method_3739(), line);
            }
            server.tick();
            Thread.sleep(50);
        }
    }
}
