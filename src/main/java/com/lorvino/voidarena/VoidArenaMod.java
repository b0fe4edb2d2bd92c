/*
 * Sends a player into a dedicated void dimension once they have finished using a configured item a
 * configured number of times, and runs timed mob waves there while anyone is inside. The item, the
 * count and the mob list come from a plain text file in the config folder, which is created or
 * topped up with defaults and re-read on every lookup. The server tick handler keeps a 50 by 50
 * obsidian platform, counts ticks while players are present and replaces all non-player entities
 * with a new wave on a fixed schedule. When the arena empties, the handler clears it and restarts
 * the schedule and the mob rotation.
 */
package com.lorvino.voidarena;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod(VoidArenaMod.MOD_ID)
public class VoidArenaMod {
    public static final String MOD_ID = "void_arena";

    /**
     * Key of the arena level; when the server has no level under this key, teleporting and ticking
     * do nothing.
     */
    private static final ResourceKey<Level> ARENA_DIMENSION = ResourceKey.create(
            Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "void_arena")
    );
    private static final String CONFIG_FILE_NAME = "void_arena_mobs.txt";
    private static final String DEFAULT_MOB_ID = "minecraft:zombie";
    private static final String DEFAULT_ENTRY_ITEM_ID = "minecraft:spider_eye";
    private static final String ENTRY_ITEM_CONFIG_PREFIX = "entry_item=";
    private static final String ENTRY_COUNT_CONFIG_PREFIX = "entry_count=";
    private static final int DEFAULT_ENTRY_ITEM_COUNT = 20;

    /**
     * The platform spans x and z from -25 to 24 inclusive, 50 blocks per side, so 2500 blocks at y
     * 56.
     */
    private static final int PLATFORM_Y = 56;
    private static final int PLATFORM_MIN = -25;
    private static final int PLATFORM_MAX = 24;
    private static final int CLEAN_MIN_Y = PLATFORM_Y + 1;
    /**
     * The cleared volume runs from just above the platform up to y 90: 34 layers of 2500
     * positions, 85000 block checks per reset.
     */
    private static final int CLEAN_MAX_Y = 90;
    /**
     * At 20 ticks per second both delays are 400 ticks, twenty seconds.
     */
    private static final int FIRST_SPAWN_DELAY_TICKS = 20 * 20;
    private static final int RESPAWN_INTERVAL_TICKS = 20 * 20;
    private static final int MOB_COUNT = 50;

    private static final double SPAWN_X = 0.5D;
    private static final double SPAWN_Y = 60.0D;
    private static final double SPAWN_Z = 0.5D;

    private final Path configPath = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE_NAME);
    /**
     * Per-player use counts kept in memory only; an entry is set back to zero after a teleport and
     * is never removed.
     */
    private final ConcurrentHashMap<UUID, Integer> eatenItemCounts = new ConcurrentHashMap<>();
    /**
     * Shared by all players in the arena: one tick counter, one activity flag and one rotation
     * index for the whole dimension.
     */
    private int arenaTicksWithPlayers = 0;
    private boolean arenaWasActive = false;
    private int nextMobIndex = 0;

    public VoidArenaMod(IEventBus modEventBus, ModContainer modContainer) {
        this.createDefaultConfigIfMissing();
        // Game-bus listeners only; the mod event bus passed in is not used.
        NeoForge.EVENT_BUS.addListener(this::onItemUseFinish);
        NeoForge.EVENT_BUS.addListener(this::onServerTick);
        NeoForge.EVENT_BUS.addListener(this::onMobSpawnPositionCheck);
    }

    private void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack usedItem = event.getItem();
        if (!this.isEntryItem(usedItem)) {
            return;
        }

        // merge starts an absent player at 1 and otherwise adds 1, so with a count of 20 the
        // twentieth finished use is the first to pass this check.
        int eatenCount = this.eatenItemCounts.merge(player.getUUID(), 1, Integer::sum);
        if (eatenCount < this.loadEntryItemCount()) {
            return;
        }

        // Zeroing before the teleport means the next trip needs the full count again.
        this.eatenItemCounts.put(player.getUUID(), 0);
        this.teleportPlayerToArena(player);
    }

    private void teleportPlayerToArena(ServerPlayer player) {
        ServerLevel arena = player.server.getLevel(ARENA_DIMENSION);
        if (arena == null) {
            return;
        }

        // The platform is rebuilt before the move so the player lands on obsidian after dropping
        // from y 70.
        this.resetPlatform(arena);
        player.teleportTo(arena, SPAWN_X, SPAWN_Y + 10.0D, SPAWN_Z, Set.of(), player.getYRot(), player.getXRot());
    }

    private void onServerTick(ServerTickEvent.Post event) {
        ServerLevel arena = event.getServer().getLevel(ARENA_DIMENSION);
        if (arena == null) {
            return;
        }

        List<ServerPlayer> players = arena.players();
        // The flag makes the full reset run once, on the first empty tick after players were
        // present, instead of on every empty tick.
        if (players.isEmpty()) {
            if (this.arenaWasActive) {
                this.resetArena(arena);
            }
            this.arenaWasActive = false;
            this.arenaTicksWithPlayers = 0;
            this.nextMobIndex = 0;
            return;
        }

        this.arenaWasActive = true;
        // Repairs any platform block that is not obsidian on every tick while players are inside.
        this.resetPlatform(arena);
        this.arenaTicksWithPlayers++;

        // First wave after the initial delay, then one wave per interval.
        if (this.arenaTicksWithPlayers == FIRST_SPAWN_DELAY_TICKS
                || (this.arenaTicksWithPlayers > FIRST_SPAWN_DELAY_TICKS
                && (this.arenaTicksWithPlayers - FIRST_SPAWN_DELAY_TICKS) % RESPAWN_INTERVAL_TICKS == 0)) {
            this.killArenaNonPlayers(arena);
            this.spawnConfiguredWave(arena);
        }
    }

    private void onMobSpawnPositionCheck(MobSpawnEvent.PositionCheck event) {
        if (!event.getLevel().getLevel().dimension().equals(ARENA_DIMENSION)) {
            return;
        }

        // Rejects the spawn position for any mob checked in the arena dimension; checks in other
        // dimensions keep their normal result.
        event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
    }

    private boolean isEntryItem(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }

        // The configured id is read from the file on each call, so edits apply to the next
        // finished use without a restart.
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return this.loadEntryItemId().equals(itemId);
    }

    private void resetArena(ServerLevel arena) {
        this.killArenaNonPlayers(arena);
        this.clearArenaAirSpace(arena);
        this.resetPlatform(arena);
    }

    /**
     * Only blocks that are not already obsidian are written, which keeps the per-tick call cheap
     * once the platform is whole; flag 3 notifies neighbours and clients.
     */
    private void resetPlatform(ServerLevel arena) {
        for (int x = PLATFORM_MIN; x <= PLATFORM_MAX; x++) {
            for (int z = PLATFORM_MIN; z <= PLATFORM_MAX; z++) {
                BlockPos pos = new BlockPos(x, PLATFORM_Y, z);
                if (!arena.getBlockState(pos).is(Blocks.OBSIDIAN)) {
                    arena.setBlock(pos, Blocks.OBSIDIAN.defaultBlockState(), 3);
                }
            }
        }
    }

    private void clearArenaAirSpace(ServerLevel arena) {
        for (int x = PLATFORM_MIN; x <= PLATFORM_MAX; x++) {
            for (int y = CLEAN_MIN_Y; y <= CLEAN_MAX_Y; y++) {
                for (int z = PLATFORM_MIN; z <= PLATFORM_MAX; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!arena.getBlockState(pos).isAir()) {
                        arena.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                    }
                }
            }
        }
    }

    private void spawnConfiguredWave(ServerLevel arena) {
        List<EntityType<?>> configuredMobs = this.loadConfiguredMobs();
        // The list returned by the loader is mutable, so a file with no valid mob ids falls back
        // to zombies here.
        if (configuredMobs.isEmpty()) {
            configuredMobs.add(EntityType.ZOMBIE);
        }

        // The modulo on read keeps the index in range if the file shrinks between waves: index 2
        // with a list of two now selects entry 0 and the next index becomes 1.
        EntityType<?> selectedType = configuredMobs.get(this.nextMobIndex % configuredMobs.size());
        this.nextMobIndex = (this.nextMobIndex + 1) % configuredMobs.size();

        // All 50 mobs of one wave share the type and spawn point, differing only in a random yaw;
        // a type that cannot be created is skipped without a retry.
        for (int i = 0; i < MOB_COUNT; i++) {
            Entity entity = selectedType.create(arena);
            if (entity == null) {
                continue;
            }

            entity.moveTo(SPAWN_X, SPAWN_Y, SPAWN_Z, arena.random.nextFloat() * 360.0F, 0.0F);
            if (entity instanceof Mob mob) {
                // Persistence stops the wave from despawning naturally, so only the next wave or
                // an arena reset removes it.
                mob.setPersistenceRequired();
            }
            arena.addFreshEntity(entity);
        }
    }

    /**
     * Entities are collected first and discarded afterwards so the collection being iterated is
     * not changed during the walk; players are the only entities left in place.
     */
    private void killArenaNonPlayers(ServerLevel arena) {
        List<Entity> entitiesToRemove = new ArrayList<>();
        for (Entity entity : arena.getAllEntities()) {
            if (entity == null || entity instanceof ServerPlayer) {
                continue;
            }

            entitiesToRemove.add(entity);
        }

        for (Entity entity : entitiesToRemove) {
            entity.discard();
        }
    }

    /**
     * Runs at construction and before every config read, so a deleted file is recreated and a file
     * missing either entry setting gets it on the next lookup; I/O errors are swallowed and the
     * loaders then fall back to defaults.
     */
    private void createDefaultConfigIfMissing() {
        try {
            Files.createDirectories(this.configPath.getParent());
            if (!Files.exists(this.configPath)) {
                List<String> defaultLines = List.of(
                        "# entry_item 设置吃下后进入虚空竞技场的物品，默认 minecraft:spider_eye。",
                        ENTRY_ITEM_CONFIG_PREFIX + DEFAULT_ENTRY_ITEM_ID,
                        "# entry_count 设置需要吃下几个 entry_item 后进入虚空竞技场，默认 20。",
                        ENTRY_COUNT_CONFIG_PREFIX + DEFAULT_ENTRY_ITEM_COUNT,
                        "",
                        "# 下面每行填写一个实体 ID，模组会按列表顺序循环生成，每波刷新 50 只怪物。",
                        "# 示例：minecraft:zombie",
                        "# 示例：minecraft:skeleton",
                        "# 示例：minecraft:creeper",
                        DEFAULT_MOB_ID
                );
                Files.write(this.configPath, defaultLines, StandardCharsets.UTF_8);
            } else {
                // Prepend any missing entry settings to an existing config file.
                List<String> lines = Files.readAllLines(this.configPath, StandardCharsets.UTF_8);
                // A setting counts as present only when a trimmed line starts with its prefix, so
                // a line commented out with # counts as missing.
                boolean hasEntryItemConfig = lines.stream()
                        .map(String::trim)
                        .anyMatch(line -> line.startsWith(ENTRY_ITEM_CONFIG_PREFIX));
                boolean hasEntryCountConfig = lines.stream()
                        .map(String::trim)
                        .anyMatch(line -> line.startsWith(ENTRY_COUNT_CONFIG_PREFIX));
                if (!hasEntryItemConfig || !hasEntryCountConfig) {
                    List<String> updatedLines = new ArrayList<>();
                    if (!hasEntryItemConfig) {
                        updatedLines.add("# entry_item 设置吃下后进入虚空竞技场的物品，默认 minecraft:spider_eye。");
                        updatedLines.add(ENTRY_ITEM_CONFIG_PREFIX + DEFAULT_ENTRY_ITEM_ID);
                    }
                    if (!hasEntryCountConfig) {
                        updatedLines.add("# entry_count 设置需要吃下几个 entry_item 后进入虚空竞技场，默认 20。");
                        updatedLines.add(ENTRY_COUNT_CONFIG_PREFIX + DEFAULT_ENTRY_ITEM_COUNT);
                    }
                    // The defaults go above the old content, followed by a blank line, and the old
                    // lines are kept in their order.
                    updatedLines.add("");
                    updatedLines.addAll(lines);
                    Files.write(this.configPath, updatedLines, StandardCharsets.UTF_8);
                }
            }
        } catch (IOException ignored) {
        }
    }

    private List<EntityType<?>> loadConfiguredMobs() {
        this.createDefaultConfigIfMissing();

        List<EntityType<?>> mobs = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(this.configPath, StandardCharsets.UTF_8)) {
                String mobId = line.trim();
                // Comment lines, blank lines and the two settings lines are skipped; every other
                // line is treated as an entity id.
                if (mobId.isEmpty() || mobId.startsWith("#")) {
                    continue;
                }
                if (mobId.startsWith(ENTRY_ITEM_CONFIG_PREFIX) || mobId.startsWith(ENTRY_COUNT_CONFIG_PREFIX)) {
                    continue;
                }

                ResourceLocation location = ResourceLocation.tryParse(mobId);
                if (location == null) {
                    continue;
                }

                // Ids that parse but are not registered entity types are dropped silently, and
                // duplicates stay, giving that type more turns in the rotation.
                BuiltInRegistries.ENTITY_TYPE.getOptional(location).ifPresent(mobs::add);
            }
        } catch (IOException ignored) {
        }

        return mobs;
    }

    private ResourceLocation loadEntryItemId() {
        this.createDefaultConfigIfMissing();

        try {
            // The first line carrying a parseable, registered item id wins; invalid or unknown ids
            // let the scan continue to later lines.
            for (String line : Files.readAllLines(this.configPath, StandardCharsets.UTF_8)) {
                String value = line.trim();
                if (value.isEmpty() || value.startsWith("#")) {
                    continue;
                }

                if (!value.startsWith(ENTRY_ITEM_CONFIG_PREFIX)) {
                    continue;
                }

                ResourceLocation location = ResourceLocation.tryParse(value.substring(ENTRY_ITEM_CONFIG_PREFIX.length()).trim());
                if (location == null || !BuiltInRegistries.ITEM.containsKey(location)) {
                    continue;
                }

                return location;
            }
        } catch (IOException ignored) {
        }

        // Same value as the default written to the file, used when no line qualifies or reading
        // fails.
        return ResourceLocation.fromNamespaceAndPath("minecraft", "spider_eye");
    }

    private int loadEntryItemCount() {
        this.createDefaultConfigIfMissing();

        try {
            for (String line : Files.readAllLines(this.configPath, StandardCharsets.UTF_8)) {
                String value = line.trim();
                if (value.isEmpty() || value.startsWith("#")) {
                    continue;
                }

                if (!value.startsWith(ENTRY_COUNT_CONFIG_PREFIX)) {
                    continue;
                }

                // A non-numeric value throws and ends the whole scan with the default, while zero
                // or a negative value only skips that line so a later valid line can still apply.
                int count = Integer.parseInt(value.substring(ENTRY_COUNT_CONFIG_PREFIX.length()).trim());
                if (count > 0) {
                    return count;
                }
            }
        } catch (IOException | NumberFormatException ignored) {
        }

        return DEFAULT_ENTRY_ITEM_COUNT;
    }
}
