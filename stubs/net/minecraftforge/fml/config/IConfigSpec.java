// Stand-in for Forge 47's IConfigSpec: a config's layout, which takes the file it is bound to.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.FileConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    void acceptConfig(FileConfig file);
}
