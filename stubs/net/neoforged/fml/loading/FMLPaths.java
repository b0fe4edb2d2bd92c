// Stand-in for NeoForge, not the real code.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    /** The game directory: the working directory unless the host or a test sets another. */
    public static Path gameDir = Path.of("");

    public Path get() {
        return gameDir.resolve("config");
    }
}
