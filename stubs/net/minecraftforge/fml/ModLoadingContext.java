// Stand-in for Forge 47's ModLoadingContext: binds a registered config to config/<modid>-<type>.toml under the working directory.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String activeModId;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** The loader sets the mod whose constructor runs next. */
    public void setActiveModId(String modId) {
        this.activeModId = modId;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        // Every type, SERVER included, goes under config/ and loads at once here, while Forge
        // keeps server configs in each world's serverconfig folder.
        Path path = Path.of("config", activeModId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        try {
            Files.createDirectories(path.getParent());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        FileConfig file = FileConfig.builder(path, TomlFormat.instance()).sync().build();
        file.load();
        spec.acceptConfig(file);
    }
}
