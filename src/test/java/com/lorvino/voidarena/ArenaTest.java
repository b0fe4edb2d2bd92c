/*
 * Drives the mod through the command host and checks the arena level by its players and
 * Main.describe: entry by eating, the platform kept whole, mob waves, the reset of an emptied
 * arena, spawn checks and config rereads. The mod loads once for the class. Each test builds a new
 * host with fresh levels, deletes the mob config, and starts with one tick and Steve joined.
 */
package com.lorvino.voidarena;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArenaTest {
    /**
     * Twenty spider eyes, which are the default entry item and count.
     */
    private static final String ENTER = "eat Steve minecraft:spider_eye 20";
    @TempDir
    static Path gameDir;
    private Main host;
    private ServerLevel arena;

    @BeforeAll
    static void loadMod() throws Exception {
        FMLPaths.gameDir = gameDir;
        Main.loadMod(VoidArenaMod.class.getName());
    }

    @BeforeEach
    void startServer() throws Exception {
        Files.deleteIfExists(gameDir.resolve("config/void_arena_mobs.txt"));
        this.host = new Main();
        // Levels keep insertion order with the overworld first, so skipping one gives the mod's
        // dimension, which every assertion treats as the arena.
        this.arena = this.host.server.levels.values().stream().skip(1).findFirst().orElseThrow();
        // One mod serves the class: the first tick on an empty arena clears what an earlier test left in it.
        this.run("tick", "join Steve");
    }

    private void run(String... commands) {
        for (String command : commands) {
            this.host.run(command);
        }
    }

    private void config(String... lines) throws Exception {
        Files.write(gameDir.resolve("config/void_arena_mobs.txt"), List.of(lines));
    }

    private void assertInArena(boolean steveInside) {
        assertEquals(steveInside ? 1 : 0, this.arena.players().size());
    }

    /**
     * A whole platform is 2500 obsidian blocks, the 50 by 50 square that describe scans at y 56.
     */
    private void assertArena(int platform, String mobs) {
        assertEquals("void_arena:void_arena: obsidian platform " + platform + ", blocks above 0, mobs " + mobs, Main.describe(this.arena));
    }

    @Test
    void theTwentiethEntryItemOfAPlayerSendsItToTheArenaAndItsCountStartsOver() {
        // Steve's spider eyes total 10 + 9 = 19, and neither his apples nor Alex's eyes add to
        // that count. The cleared block leaves 2499 of the 2500.
        this.run("join Alex", "eat Alex minecraft:spider_eye 5", "eat Steve minecraft:spider_eye 10", "eat Steve minecraft:apple 5",
                "eat Steve minecraft:spider_eye 9", "setblock void_arena:void_arena 0 56 0 air");
        this.assertInArena(false);
        this.assertArena(2499, "{}");
        // The twentieth eye sends him in, and entry fills the hole again.
        this.run("eat Steve minecraft:spider_eye");
        this.assertArena(2500, "{}");
        ServerPlayer steve = this.arena.players().get(0);
        // He lands at the platform centre, 14 above its layer at y 56.
        assertEquals(List.of(0.5, 70.0, 0.5), List.of(steve.x, steve.y, steve.z));
        // Nineteen more eyes leave him out, so his count went back to 0 at entry.
        this.run("leave Steve", "eat Steve minecraft:spider_eye 19");
        this.assertInArena(false);
    }

    @Test
    void withoutTheArenaDimensionNobodyMovesAndTheCountStillResets() {
        // The arena is missing only while the twentieth eye is eaten. Nineteen more eyes
        // afterwards still leave Steve out, so the count reset even though he never moved.
        this.host.server.levels.remove(this.arena.dimension());
        this.run(ENTER);
        this.host.server.levels.put(this.arena.dimension(), this.arena);
        this.run("eat Steve minecraft:spider_eye 19");
        this.assertInArena(false);
    }

    @Test
    void wavesOf50PersistentMobsComeEvery400OccupiedTicksInConfigOrder() throws Exception {
        this.config("minecraft:skeleton", "minecraft:creeper");
        this.run(ENTER, "tick 399");
        this.assertArena(2500, "{}");
        this.run("tick");
        this.assertArena(2500, "{minecraft:skeleton persistent=50}");
        // Steve is index 0 of the entity list, so index 50 is the last mob, placed 4 above the
        // platform layer at y 56.
        Entity mob = this.arena.getAllEntities().get(50);
        assertEquals(List.of(0.5, 60.0, 0.5), List.of(mob.x, mob.y, mob.z));
        // The creeper wave comes, and the skeletons no longer show in the count.
        this.run("tick 400");
        this.assertArena(2500, "{minecraft:creeper persistent=50}");
    }

    @Test
    void aBrokenPlatformBlockIsObsidianAgainOnTheNextTick() {
        this.run(ENTER, "setblock void_arena:void_arena 3 56 -7 air", "tick");
        this.assertArena(2500, "{}");
    }

    @Test
    void anEmptiedArenaIsResetAndItsWaveTimerAndMobCycleStartOver() throws Exception {
        this.config("minecraft:skeleton", "minecraft:creeper");
        // One tick after Steve leaves restores the platform and clears both the stone and all 50
        // skeletons.
        this.run(ENTER, "tick 400", "setblock void_arena:void_arena 0 60 0 stone", "leave Steve", "setblock void_arena:void_arena 0 56 0 air", "tick");
        this.assertArena(2500, "{}");
        // The timer and the mob order start over: 399 ticks give nothing, and the next wave is
        // skeletons, not creepers.
        this.run(ENTER, "tick 399");
        this.assertArena(2500, "{}");
        this.run("tick");
        this.assertArena(2500, "{minecraft:skeleton persistent=50}");
    }

    @Test
    void spawnPositionChecksFailInTheArenaOnly() {
        assertEquals("FAIL", this.host.run("spawncheck void_arena:void_arena minecraft:zombie"));
        assertEquals("DEFAULT", this.host.run("spawncheck minecraft:overworld minecraft:zombie"));
    }

    @Test
    void entrySettingsAreRereadOnEveryUseAndInvalidLinesFallThrough() throws Exception {
        // The unknown item and the zero count fall through, so apple with a count of 2 applies.
        // Five eyes and one apple are not enough, and the second apple sends him in.
        this.config("entry_item=minecraft:no_such_item", "entry_item=minecraft:apple", "entry_count=0", "entry_count=2");
        this.run("eat Steve minecraft:spider_eye 5", "eat Steve minecraft:apple");
        this.assertInArena(false);
        this.run("eat Steve minecraft:apple");
        this.assertInArena(true);
        // This file takes effect without a reload. With it, Steve starts from 0 after his entry,
        // stays out after 19 spider eyes and enters on the 20th.
        this.config("entry_count=many", "entry_count=2");
        this.run("leave Steve", "eat Steve minecraft:spider_eye 19");
        this.assertInArena(false);
        this.run("eat Steve minecraft:spider_eye");
        this.assertInArena(true);
    }

    @Test
    void unknownEntityIdsAreDroppedAndWithNoneLeftZombiesCome() throws Exception {
        this.run(ENTER);
        // Written after Steve is already inside. The unknown id and the malformed line drop out,
        // which leaves creeper.
        this.config("minecraft:no_such_mob", "Not An Id", "minecraft:creeper");
        this.run("tick 400");
        this.assertArena(2500, "{minecraft:creeper persistent=50}");
        // No known id is left, so the wave falls back to zombies.
        this.config("minecraft:no_such_mob");
        this.run("tick 400");
        this.assertArena(2500, "{minecraft:zombie persistent=50}");
    }
}
