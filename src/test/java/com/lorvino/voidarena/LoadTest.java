/*
 * Checks what loading the mod does to its mob config in a temporary game directory. A first load
 * writes the default entry item, the entry count and a zombie line. Reloading a file that lacks
 * the entry settings puts them ahead of its existing lines, followed by a blank line.
 */
package com.lorvino.voidarena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.Main;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadTest {
    @TempDir
    Path gameDir;

    @Test
    void loadWritesTheDefaultConfigAndPrependsMissingEntryLines() throws Exception {
        FMLPaths.gameDir = this.gameDir;
        Main.loadMod(VoidArenaMod.class.getName());
        Path config = this.gameDir.resolve("config/void_arena_mobs.txt");
        assertTrue(Files.readAllLines(config).containsAll(List.of("entry_item=minecraft:spider_eye", "entry_count=20", "minecraft:zombie")));

        // A commented-out entry_item line does not count as a setting, so both entry lines get
        // added.
        Files.write(config, List.of("# entry_item=minecraft:apple", "minecraft:skeleton"));
        Main.loadMod(VoidArenaMod.class.getName());
        List<String> lines = Files.readAllLines(config);
        assertEquals(List.of("entry_item=minecraft:spider_eye", "entry_count=20"), List.of(lines.get(1), lines.get(3)));
        assertEquals(List.of("", "# entry_item=minecraft:apple", "minecraft:skeleton"), lines.subList(4, lines.size()));
    }
}
