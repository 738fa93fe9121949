/*
 * Checks that a config file saying disabled, written before the test server starts, keeps the mod
 * from recording activity until the enable command turns it on.
 */
package com.example.spendcm;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.UUID;
import net.minecraft.class_2168;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** Loads the mod, in a JVM of its own, from a file that says disabled. */
class LoadedDisabledTest {
    @Test
    void enableStartsChecksWhenLoadedDisabled() throws Exception {
        SPENDCMTest.captureConsole();
        Files.createDirectories(SPENDCMTest.FILE.getParent());
        Files.writeString(SPENDCMTest.FILE, "{\"enabled\": false}");
        MinecraftServer server = MinecraftServer.start("Steve");
        assertTrue(SPENDCMTest.console().contains("SPENDCM: 模组已禁用"));
        UUID steve = server.method_3760().method_14571().get(0).method_5667();
        server.tick();
        // 0 is what the mod reports for a player it holds no record for.
        assertEquals(0, SPENDCM.getPlayerLastActivity(steve));
        // Level 2 meets the subcommands' permission requirement.
        server.method_3734().method_44252(new class_2168(2, text -> {}), "spendcm enable");
        server.tick();
        assertNotEquals(0, SPENDCM.getPlayerLastActivity(steve));
        // The mod kept the server from start even though it began disabled.
        assertSame(server, SPENDCM.getServer());
    }
}
