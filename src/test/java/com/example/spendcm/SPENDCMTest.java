/*
 * Exercises the mod through the test server, which is started once with the config file deleted;
 * each test then rewrites the file and reloads it, runs commands through the server's command
 * manager, and ticks the server by hand to drive activity tracking and the inactivity check.
 * Console output goes into a shared buffer that console() drains, and shown collects the text sent
 * to one test's command source. The server, its live online list and what the mod keeps between
 * calls are shared by every test, so each test first resets the config and trims the players back
 * to the first.
 */
package com.example.spendcm;

import static org.junit.jupiter.api.Assertions.*;

import com.example.spendcm.config.ModConfig;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the mod as the stand-in server loads it: once, with no config file. */
class SPENDCMTest {
    /**
     * Must match the file ModConfig resolves under the working directory's config folder, since
     * the tests read and write it directly.
     */
    static final Path FILE = Path.of("config", "spendcm.json");
    /**
     * Shared with LoadedDisabledTest; console() empties it on each read, so an assertion sees only
     * output since the previous read.
     */
    static final ByteArrayOutputStream CONSOLE = new ByteArrayOutputStream();
    static MinecraftServer server;
    static List<class_3222> online;
    static ModConfig writtenAtLoad;
    /**
     * JUnit creates a new instance for each test method, so this starts empty in every test.
     */
    final List<String> shown = new ArrayList<>();

    /**
     * Runs before the server starts, so the property is in place when the logger initializes and
     * the mod's log lines reach System.out, which then feeds CONSOLE.
     */
    static void captureConsole() throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setOut(new PrintStream(CONSOLE, true, "UTF-8"));
    }

    static String console() throws Exception {
        // Decoded as UTF-8 to match the PrintStream, so the Chinese log text compares equal.
        String printed = CONSOLE.toString("UTF-8");
        CONSOLE.reset();
        return printed;
    }

    @BeforeAll
    static void start() throws Exception {
        captureConsole();
        // With no file, the mod takes its start-up path that writes the defaults.
        Files.deleteIfExists(FILE);
        server = MinecraftServer.start("Steve");
        // Left null when the mod wrote no file, so the first test then fails.
        writtenAtLoad = Files.exists(FILE) ? ModConfig.load() : null;
        // The same list object PlayerList holds, so adding or removing here changes who is online.
        online = server.method_3760().method_14571();
    }

    @BeforeEach
    void defaults() throws Exception {
        // Writing {} resets the mod to defaults before each test.
        config("{}");
        // Keeps only Steve, the player the server started with, and drops anyone an earlier test
        // added.
        online.subList(1, online.size()).clear();
    }

    static void config(String json) throws Exception {
        Files.writeString(FILE, json);
        // Writes first, then reloads, so the mod reads the new JSON.
        SPENDCM.reloadConfig();
    }

    int run(int level, String line) {
        // method_44252 catches any failure, shows its message to the source and returns 0, so a
        // refused or failed line gives 0 and its text lands in shown.
        return server.method_3734().method_44252(new class_2168(level, text -> shown.add(text.toString())), line);
    }

    int run(String line) {
        // Level 4 is the level the server's own console source uses.
        return run(4, line);
    }

    /**
     * Each call adds a player with a new random UUID and ticks once, so the tick listener sees
     * them online.
     */
    static UUID tickWithAlex() {
        class_3222 alex = new class_3222("Alex");
        online.add(alex);
        server.tick();
        return alex.method_5667();
    }

    @Test
    void loadWritesDefaultsAndRegistersCommandAndListeners() throws Exception {
        assertTrue(writtenAtLoad.enabled && writtenAtLoad.logToConsole && writtenAtLoad.commands.isEmpty());
        assertEquals(5, writtenAtLoad.checkIntervalMinutes);
        // The command manager strips the leading slash, so this also covers the slash form.
        assertEquals(1, run("/spendcm status"));
        // Nonzero means the end-of-tick listener recorded the new player.
        assertNotEquals(0, SPENDCM.getPlayerLastActivity(tickWithAlex()));
    }

    @Test
    void startKeepsServerAndStopDropsRecords() {
        assertSame(server, SPENDCM.getServer());
        UUID alex = tickWithAlex();
        server.stop();
        assertEquals(0, SPENDCM.getPlayerLastActivity(alex));
    }

    @Test
    void inactiveCheckRunsEveryCommandInOrderPastAFailure() throws Exception {
        // The test relies on interval 0 making the check due once any time has passed, which the 2
        // ms sleep between ticks ensures. The first command sets 8, nosuch fails and the third
        // still runs, so ending at 9 shows all three ran in order.
        config("{\"checkIntervalMinutes\": 0, \"commands\": [\"spendcm interval 8\", \"nosuch\", \"spendcm interval 9\"]}");
        // Drains earlier output so printed holds only these ticks.
        console();
        server.tick();
        Thread.sleep(2);
        server.tick();
        String printed = console();
        // nosuch appears because the failed command's message is printed.
        assertTrue(printed.contains("[SPENDCM] 检测到0分钟内无玩家活动") && printed.contains("nosuch"));
        assertEquals(9, SPENDCM.getConfig().checkIntervalMinutes);
    }

    @Test
    void checkRunsNothingWithNobodyOnlineAndBroadcastsOnlyWhenLogged() throws Exception {
        // The test expects a negative interval to make the check due on the first tick; with
        // nobody online it runs no command, so the interval stays -1.
        String json = "{\"checkIntervalMinutes\": -1, \"logToConsole\": false, \"commands\": [\"spendcm interval 9\"]}";
        class_3222 steve = online.remove(0);
        config(json);
        server.tick();
        assertEquals(-1, SPENDCM.getConfig().checkIntervalMinutes);
        online.add(steve);
        config(json);
        server.tick();
        // With logToConsole false nothing tagged [SPENDCM] is printed, yet the command still ran
        // and set 9.
        assertFalse(console().contains("[SPENDCM]"));
        assertEquals(9, SPENDCM.getConfig().checkIntervalMinutes);
    }

    @Test
    void checkDropsRecordOfPlayerWhoLeft() throws Exception {
        // Alex is ticked in, removed from index 1, and the next due check drops his record.
        config("{\"checkIntervalMinutes\": -1}");
        UUID alex = tickWithAlex();
        online.remove(1);
        server.tick();
        assertEquals(0, SPENDCM.getPlayerLastActivity(alex));
    }

    @Test
    void enableSavesOnlyWhenOff() throws Exception {
        // Already enabled, so it returns 0 and the file stays {}, showing nothing was saved.
        assertEquals(0, run("spendcm enable"));
        assertEquals("{}", Files.readString(FILE));
        config("{\"enabled\": false}");
        assertEquals(1, run("spendcm enable"));
        // ModConfig.load reads the file, so this checks what was saved, not the mod's memory.
        assertTrue(ModConfig.load().enabled);
    }

    @Test
    void disableSavesOnlyWhenOnAndStopsChecks() throws Exception {
        assertEquals(1, run("spendcm disable"));
        assertFalse(ModConfig.load().enabled);
        // While disabled, a tick records no activity for a newly added player.
        assertEquals(0, SPENDCM.getPlayerLastActivity(tickWithAlex()));
        config("{\"enabled\": false}");
        assertEquals(0, run("spendcm disable"));
        assertEquals("{\"enabled\": false}", Files.readString(FILE));
    }

    @Test
    void intervalIsSavedWithinOneToADay() throws Exception {
        // 0 and 1441 both fall outside 1..1440, and the sum is 0 only if both runs return 0.
        assertEquals(0, run("spendcm interval 0") + run("spendcm interval 1441"));
        assertEquals("{}", Files.readString(FILE));
        run("spendcm interval 1440");
        assertEquals(1440, ModConfig.load().checkIntervalMinutes);
    }

    @Test
    void addcommandAppendsTheRestOfTheLine() {
        // The double space survives because the greedy argument takes the rest of the line as is.
        run("spendcm addcommand say hello  world");
        run("spendcm addcommand time set day");
        assertEquals(List.of("say hello  world", "time set day"), ModConfig.load().commands);
    }

    @Test
    void listcommandsNumbersTheListOrSaysItIsEmpty() throws Exception {
        assertEquals(0, run("spendcm listcommands"));
        config("{\"commands\": [\"a\", \"b\"]}");
        run("spendcm listcommands");
        // shown holds both runs: the empty-list message first, then the header and the commands
        // numbered from 1.
        assertEquals(List.of("§c没有配置任何指令", "=== 配置的指令列表 ===", "1. a", "2. b"), shown);
    }

    @Test
    void clearcommandsEmptiesAndCounts() throws Exception {
        config("{\"commands\": [\"a\", \"b\"]}");
        run("spendcm clearcommands");
        // The count is taken from the two commands present before clearing.
        assertEquals(List.of("§a已清除所有指令 (共 2 条)"), shown);
        assertEquals(List.of(), ModConfig.load().commands);
    }

    @Test
    void reloadThenStatusShowsEveryEditedField() throws Exception {
        Files.writeString(FILE, "{\"enabled\": false, \"checkIntervalMinutes\": 42, \"commands\": [\"a\"], \"logToConsole\": false}");
        // reload reads the edited file; clearing shown drops reload's own reply so only the status
        // lines are compared.
        run("spendcm reload");
        shown.clear();
        run("spendcm status");
        assertEquals(List.of("=== SPENDCM 状态 ===", "模组状态: §c禁用", "检查间隔: 42 分钟", "指令数量: 1",
                "控制台日志: §c禁用"), shown);
    }

    @Test
    void everySubcommandNeedsLevelTwo() throws Exception {
        // The sum is 0 only if all three runs return 0, and the unchanged file shows none of them
        // saved.
        assertEquals(0, run(1, "spendcm status") + run(1, "spendcm disable") + run(2, "spendcm addcommand op"));
        assertEquals("{}", Files.readString(FILE));
        assertEquals(1, run(2, "spendcm status"));
    }

    @Test
    void callsForOtherMods() {
        UUID stranger = UUID.randomUUID();
        // A random UUID has no record, so it reads 0 until updatePlayerActivity stores a time no
        // earlier than before.
        assertEquals(0, SPENDCM.getPlayerLastActivity(stranger));
        long before = System.currentTimeMillis();
        SPENDCM.updatePlayerActivity(stranger);
        assertTrue(SPENDCM.getPlayerLastActivity(stranger) >= before);
    }
}
