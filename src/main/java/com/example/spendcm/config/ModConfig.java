/*
 * Holds the mod's settings as public fields and maps them to a pretty-printed JSON file in the
 * loader's config folder with Gson. load writes and returns defaults when the file is absent, and
 * logs and returns defaults when reading or parsing throws; save writes every field back and only
 * logs a failure, so callers change fields and then call save to persist them.
 */
package com.example.spendcm.config;

import com.example.spendcm.SPENDCM;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * config/spendcm.json; a key missing from the file keeps its default.
 */
public class ModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    public int checkIntervalMinutes = 5;
    public List<String> commands = new ArrayList<>();
    public boolean logToConsole = true;

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(SPENDCM.MOD_ID + ".json");
    }

    public static ModConfig load() {
        if (!Files.exists(file())) {
            ModConfig config = new ModConfig();
            config.save();
            return config;
        }
        try (Reader reader = Files.newBufferedReader(file())) {
            return GSON.fromJson(reader, ModConfig.class);
        } catch (Exception e) {
            SPENDCM.LOGGER.error("SPENDCM: 读取配置失败", e);
            return new ModConfig();
        }
    }

    public void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(this));
        } catch (Exception e) {
            SPENDCM.LOGGER.error("SPENDCM: 保存配置失败", e);
        }
    }

    public long getCheckIntervalMillis() {
        // The long literal makes the multiplication long, so 5 minutes gives 300000 ms with no int
        // overflow.
        return checkIntervalMinutes * 60_000L;
    }
}
