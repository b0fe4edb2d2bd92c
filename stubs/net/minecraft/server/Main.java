// Stand-in for the Minecraft dedicated server, not the real code: it plays the host's part and no more.
package net.minecraft.server;

import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Minecraft's entry point boots a full dedicated server; this one loads one mod by class name,
 * then runs text commands from standard input, one per line.
 */
public final class Main {
    public final MinecraftServer server = new MinecraftServer();
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();

    /** minecraft:overworld plus a level for each data/NAMESPACE/dimension/NAME.json of the mod. */
    public Main() throws Exception {
        // Only the overworld and the mod's dimension files become levels, while Minecraft also
        // loads the nether and the end.
        Path data = modRoot().resolve("data");
        try (Stream<Path> files = Files.isDirectory(data) ? Files.walk(data, 3) : Stream.empty()) {
            Stream.concat(Stream.of("minecraft:overworld"), files.map(data::relativize)
                    .filter(FileSystems.getDefault().getPathMatcher("glob:*/dimension/*.json")::matches)
                    .map(file -> file.getName(0) + ":" + file.getName(2).toString().replace(".json", "")))
                    .forEach(id -> this.server.levels.put(dimension(id), new ServerLevel(dimension(id))));
        }
    }

    public static void main(String[] args) throws Exception {
        loadMod(args[0]);
        Main host = new Main();
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            System.out.println(host.run(in.nextLine()));
        }
    }

    /** Constructs the mod as FML does, once META-INF/neoforge.mods.toml names its @Mod value as modId. */
    public static Object loadMod(String className) throws Exception {
        Class<?> modClass = Class.forName(className);
        String modId = "modId=\"" + modClass.getAnnotation(Mod.class).value() + "\"";
        if (!Files.readString(modRoot().resolve("META-INF/neoforge.mods.toml")).contains(modId)) {
            throw new IllegalStateException("META-INF/neoforge.mods.toml has no " + modId);
        }
        // FML accepts mod constructors that take any subset of bus, container and dist, but here
        // the class needs exactly an (IEventBus, ModContainer) constructor. Each call also gets a
        // new mod bus.
        return modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(BusBuilder.builder().build(), new ModContainer());
    }

    public String run(String line) {
        String[] args = line.trim().split("\\s+");
        int count = args.length > 1 && args[args.length - 1].matches("\\d+") ? Integer.parseInt(args[args.length - 1]) : 1;
        try {
            switch (args[0]) {
                case "join", "leave" -> {
                    if (args[0].equals("join")) {
                        this.players.put(args[1], new ServerPlayer(this.server));
                    }
                    this.player(args[1]).teleportTo(this.level("minecraft:overworld"), 0.5D, 64.0D, 0.5D, Set.of(), 0.0F, 0.0F);
                }
                case "eat", "tick" -> {
                    // A tick posts only ServerTickEvent.Post, whereas NeoForge posts a Pre event
                    // before it on every server tick.
                    Event event = args[0].equals("tick") ? new ServerTickEvent.Post(this.server) : new LivingEntityUseItemEvent.Finish(this.player(args[1]),
                            new ItemStack(BuiltInRegistries.ITEM.getOptional(ResourceLocation.tryParse(args[2])).orElseThrow(() -> new IllegalArgumentException("unknown item"))));
                    for (int i = 0; i < count; i++) {
                        NeoForge.EVENT_BUS.post(event);
                    }
                }
                case "setblock" -> this.level(args[1]).setBlock(new BlockPos(Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4])),
                        Map.of("air", Blocks.AIR, "obsidian", Blocks.OBSIDIAN, "stone", Blocks.STONE).get(args[5]).defaultBlockState(), 3);
                case "spawncheck" -> {
                    BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.tryParse(args[2])).orElseThrow(() -> new IllegalArgumentException("unknown entity"));
                    return NeoForge.EVENT_BUS.post(new MobSpawnEvent.PositionCheck(this.level(args[1]))).getResult().name();
                }
                case "status" -> {
                    StringBuilder status = new StringBuilder();
                    this.players.forEach((name, player) -> status.append(name + " in " + player.level.dimension().location()
                            + " at " + player.x + " " + player.y + " " + player.z + "\n"));
                    this.server.levels.values().forEach(level -> status.append(describe(level) + "\n"));
                    return status.toString().trim();
                }
                default -> {
                    return "commands: join NAME, eat NAME ITEM_ID [N], tick [N], leave NAME,"
                            + " setblock DIMENSION X Y Z air|obsidian|stone, spawncheck DIMENSION ENTITY_ID, status";
                }
            }
            return "done: " + line.trim();
        } catch (RuntimeException e) {
            return "refused: " + line.trim() + " (" + e.getMessage() + ")";
        }
    }

    /** Obsidian at y 56 and other blocks at y 57..90, x and z -25..24; mobs by type and persistence. */
    public static String describe(ServerLevel level) {
        int platform = 0;
        int above = 0;
        for (int x = -25; x <= 24; x++) {
            for (int z = -25; z <= 24; z++) {
                platform += level.getBlockState(new BlockPos(x, 56, z)).is(Blocks.OBSIDIAN) ? 1 : 0;
                for (int y = 57; y <= 90; y++) {
                    above += level.getBlockState(new BlockPos(x, y, z)).isAir() ? 0 : 1;
                }
            }
        }
        Map<String, Integer> mobs = new TreeMap<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Mob mob) {
                mobs.merge(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()) + (mob.isPersistenceRequired() ? " persistent" : ""), 1, Integer::sum);
            }
        }
        return level.dimension().location() + ": obsidian platform " + platform + ", blocks above " + above + ", mobs " + mobs;
    }

    private ServerPlayer player(String name) {
        return Objects.requireNonNull(this.players.get(name), "unknown player");
    }

    private ServerLevel level(String dimension) {
        return Objects.requireNonNull(this.server.getLevel(dimension(dimension)), "no such dimension");
    }

    private static ResourceKey<Level> dimension(String id) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.tryParse(id));
    }

    private static Path modRoot() throws Exception {
        return Path.of(Main.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
    }
}
