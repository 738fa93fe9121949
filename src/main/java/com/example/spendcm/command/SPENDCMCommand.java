/*
 * Builds the /spendcm command tree and its handlers, which read and change the shared config held
 * by SPENDCM. register is called with the dispatcher from the command registration callback, and
 * each subcommand maps to one private handler. Handlers that change settings edit the config
 * fields in place and call save at once, so the running tick handler sees the change and it is
 * persisted. Each handler fetches the config through SPENDCM.getConfig on every call, so a reload
 * is seen by the next command. Handlers return 1 on success and 0 when nothing changed or there
 * was nothing to list.
 */
package com.example.spendcm.command;

import com.example.spendcm.SPENDCM;
import com.example.spendcm.config.ModConfig;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public class SPENDCMCommand {
    
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The requires check sits on the root literal, so it gates every subcommand below it;
        // addcommand needs 4 too, the level its stored commands run at.
        dispatcher.register(class_2170.method_9247("spendcm")
            .requires(source -> source.method_9259(2))
            .then(class_2170.method_9247("status")
                .executes(SPENDCMCommand::getStatus))
            .then(class_2170.method_9247("enable")
                .executes(SPENDCMCommand::enableMod))
            .then(class_2170.method_9247("disable")
                .executes(SPENDCMCommand::disableMod))
            .then(class_2170.method_9247("interval")
                .then(class_2170.method_9244("minutes", IntegerArgumentType.integer(1, 1440))
                    .executes(SPENDCMCommand::setInterval)))
            .then(class_2170.method_9247("addcommand")
                .requires(source -> source.method_9259(4))
                .then(class_2170.method_9244("command", StringArgumentType.greedyString())
                    .executes(SPENDCMCommand::addCommand)))
            .then(class_2170.method_9247("listcommands")
                .executes(SPENDCMCommand::listCommands))
            .then(class_2170.method_9247("clearcommands")
                .executes(SPENDCMCommand::clearCommands))
            .then(class_2170.method_9247("reload")
                .executes(SPENDCMCommand::reloadConfig))
        );
    }
    
    private static int getStatus(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        ModConfig config = SPENDCM.getConfig();
        
        source.method_45068(class_2561.method_43470("=== SPENDCM 状态 ==="));
        // §a and §c are Minecraft formatting codes that color the text after them green and red.
        source.method_45068(class_2561.method_43470("模组状态: " + (config.enabled ? "§a启用" : "§c禁用")));
        source.method_45068(class_2561.method_43470("检查间隔: " + config.checkIntervalMinutes + " 分钟"));
        source.method_45068(class_2561.method_43470("指令数量: " + config.commands.size()));
        source.method_45068(class_2561.method_43470("控制台日志: " + (config.logToConsole ? "§a启用" : "§c禁用")));
        
        return 1;
    }
    
    private static int enableMod(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        ModConfig config = SPENDCM.getConfig();
        
        // Returning 0 when already enabled skips the save and reports failure to the dispatcher.
        if (config.enabled) {
            source.method_45068(class_2561.method_43470("§cSPENDCM 模组已经是启用状态"));
            return 0;
        }
        
        // Only the flag changes here; the tick handler reads it, so checks start from the next tick.
        config.enabled = true;
        config.save();
        
        source.method_45068(class_2561.method_43470("§aSPENDCM 模组已启用"));
        return 1;
    }
    
    private static int disableMod(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        ModConfig config = SPENDCM.getConfig();
        
        if (!config.enabled) {
            source.method_45068(class_2561.method_43470("§cSPENDCM 模组已经是禁用状态"));
            return 0;
        }
        
        config.enabled = false;
        config.save();
        
        source.method_45068(class_2561.method_43470("§aSPENDCM 模组已禁用"));
        return 1;
    }
    
    private static int setInterval(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        int minutes = IntegerArgumentType.getInteger(context, "minutes");
        ModConfig config = SPENDCM.getConfig();
        
        // SPENDCM's lastCheckTime is left as it is, so the new interval is measured from the last
        // check: going from 10 to 2 minutes three minutes after a check runs the next check on the
        // following tick, provided getCheckIntervalMillis follows this field.
        config.checkIntervalMinutes = minutes;
        config.save();
        
        source.method_45068(class_2561.method_43470("§a检查间隔已设置为 " + minutes + " 分钟"));
        return 1;
    }
    
    private static int addCommand(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        String command = StringArgumentType.getString(context, "command");
        ModConfig config = SPENDCM.getConfig();
        
        // A config loaded without a command list gets an empty one here, so the add and the save
        // that follows can proceed.
        if (config.commands == null) {
            config.commands = new ArrayList<>();
        }
        
        config.commands.add(command);
        config.save();
        
        source.method_45068(class_2561.method_43470("§a已添加指令: " + command));
        return 1;
    }
    
    private static int listCommands(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        ModConfig config = SPENDCM.getConfig();
        
        if (config.commands.isEmpty()) {
            source.method_45068(class_2561.method_43470("§c没有配置任何指令"));
            return 0;
        }
        
        source.method_45068(class_2561.method_43470("=== 配置的指令列表 ==="));
        for (int i = 0; i < config.commands.size(); i++) {
            // Entries are numbered from 1 in list order, which is also the order in which
            // executeCommand runs them.
            source.method_45068(class_2561.method_43470((i + 1) + ". " + config.commands.get(i)));
        }
        
        return 1;
    }
    
    private static int clearCommands(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        ModConfig config = SPENDCM.getConfig();
        
        // The size is read before clear, so the message reports how many entries were removed; an
        // empty list is still saved and reported as 0.
        int count = config.commands.size();
        config.commands.clear();
        config.save();
        
        source.method_45068(class_2561.method_43470("§a已清除所有指令 (共 " + count + " 条)"));
        return 1;
    }
    
    private static int reloadConfig(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        // Reload replaces the shared config with whatever ModConfig.load returns; every change
        // made through these handlers has already been passed to save before this point.
        SPENDCM.reloadConfig();
        
        source.method_45068(class_2561.method_43470("§a配置已重新加载"));
        return 1;
    }
}
