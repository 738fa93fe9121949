/*
 * Watches player activity on a Fabric server and runs a configured list of server commands when
 * players are online but none has an activity stamp within the check interval. onInitialize loads
 * the config and registers the command tree, the lifecycle listeners and the tick listener;
 * onServerStarted stores the server that checkPlayerActivity and executeCommand later use. Each
 * tick, onServerTick stamps newly seen players in the shared playerLastActivity map and, once per
 * interval, runs checkPlayerActivity. The static config, server and map are shared with
 * SPENDCMCommand and other callers through the public static accessors.
 */
package com.example.spendcm;

import com.example.spendcm.command.SPENDCMCommand;
import com.example.spendcm.config.ModConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SPENDCM implements ModInitializer {
    public static final String MOD_ID = "spendcm";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
    /**
     * Maps a player UUID to that player's last activity time in epoch milliseconds; onServerTick
     * and updatePlayerActivity fill it, checkPlayerActivity prunes it and server stop clears it.
     */
    private static final Map<UUID, Long> playerLastActivity = new HashMap<>();
    
    private static MinecraftServer server;
    /**
     * Starting at 0 makes the first enabled tick run a check at once, because the current epoch
     * time minus 0 is far above any interval the command allows.
     */
    private static long lastCheckTime = 0;
    private static ModConfig config;

    @Override
    public void onInitialize() {
        config = ModConfig.load();
        LOGGER.info("SPENDCM 模组已加载");
        
        // 注册命令（总是注册，即使模组被禁用也要能重新启用）
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            SPENDCMCommand.register(dispatcher);
        });
        
        // The tick and lifecycle listeners are registered whatever the flag, so turning the mod on
        // later with the command starts checks from the next tick.
        ServerLifecycleEvents.SERVER_STARTED.register(this::onServerStarted);
        ServerLifecycleEvents.SERVER_STOPPING.register(this::onServerStopping);
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);

        if (!config.enabled) {
            LOGGER.info("SPENDCM: 模组已禁用");
        }
    }

    /**
     * Until this runs the static server field is unset, so checkPlayerActivity and getServer only
     * have a server after startup.
     */
    private void onServerStarted(MinecraftServer server) {
        SPENDCM.server = server;
        LOGGER.info("SPENDCM: 服务器已启动，开始监控玩家活动");
    }

    private void onServerStopping(MinecraftServer server) {
        LOGGER.info("SPENDCM: 服务器正在关闭，清理数据");
        playerLastActivity.clear();
    }

    private void onServerTick(MinecraftServer server) {
        if (!config.enabled) {
            return;
        }
        
        long currentTime = System.currentTimeMillis();
        
        // 更新所有在线玩家的活动时间
        // Stamped when first seen online; updatePlayerActivity renews the stamp.
        for (class_3222 player : server.method_3760().method_14571()) {
            // putIfAbsent keeps an existing stamp, so this only records the time a player was
            // first seen and never moves a stamp forward.
            playerLastActivity.putIfAbsent(player.method_5667(), currentTime);
        }
        
        // 检查是否需要执行命令
        if (currentTime - lastCheckTime >= config.getCheckIntervalMillis()) {
            checkPlayerActivity();
            lastCheckTime = currentTime;
        }
    }

    private void checkPlayerActivity() {
        long currentTime = System.currentTimeMillis();
        boolean hasActivePlayers = false;
        
        // 检查是否有在线玩家最近有活动
        for (class_3222 player : server.method_3760().method_14571()) {
            Long lastActivity = playerLastActivity.get(player.method_5667());
            // A player counts as active when stamped no longer ago than one interval: with 300000
            // ms, a stamp at 1000 is active at 301000 and not at 301001; a player with no stamp
            // never counts.
            if (lastActivity != null && currentTime - lastActivity <= config.getCheckIntervalMillis()) {
                hasActivePlayers = true;
                break;
            }
        }
        
        // 如果没有活跃玩家但有玩家在线，执行指令
        if (!hasActivePlayers && server.method_3760().method_14574() > 0) {
            LOGGER.info("SPENDCM: 检测到{}分钟内无玩家活动，执行指令", config.checkIntervalMinutes);
            executeCommand();
        }
        
        // 清理离线玩家的记录
        playerLastActivity.keySet().removeIf(uuid -> 
            server.method_3760().method_14602(uuid) == null);
    }

    private void executeCommand() {
        try {
            if (config.logToConsole) {
                server.method_43496(class_2561.method_43470("[SPENDCM] 检测到" + config.checkIntervalMinutes + "分钟内无玩家活动，执行预设指令"));
            }
            
            // 执行所有配置的命令
            for (String command : config.commands) {
                // Each command has its own try, so a failing command is logged and the rest still
                // run; the outer catch handles errors from the console message or from walking the
                // list.
                try {
                    server.method_3734().method_44252(server.method_3739(), command);
                    LOGGER.info("SPENDCM: 执行指令: {}", command);
                } catch (Exception e) {
                    LOGGER.error("SPENDCM: 执行指令时出错: {}", command, e);
                }
            }
            
            LOGGER.info("SPENDCM: 所有指令执行完成");
        } catch (Exception e) {
            LOGGER.error("SPENDCM: 执行指令时出错", e);
        }
    }

    // 用于获取玩家活动信息的公共方法
    public static long getPlayerLastActivity(UUID playerId) {
        // Unknown players read as 0, so callers cannot tell them from an entry stored as 0.
        return playerLastActivity.getOrDefault(playerId, 0L);
    }

    public static void updatePlayerActivity(UUID playerId) {
        playerLastActivity.put(playerId, System.currentTimeMillis());
    }

    public static ModConfig getConfig() {
        return config;
    }

    public static void reloadConfig() {
        // Replaces the shared config object; callers that fetch it through getConfig see the new
        // values, and the tick handler reads it from its next tick.
        config = ModConfig.load();
        LOGGER.info("SPENDCM: 配置已重新加载");
    }

    public static MinecraftServer getServer() {
        return server;
    }
}
