// Stand-in for NeoForge, not the real code.
package net.neoforged.neoforge.event.tick;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public class ServerTickEvent {
    /**
     * Lacks the hasTime() check that NeoForge's tick event has.
     */
    public static class Post extends Event {
        private final MinecraftServer server;

        public Post(MinecraftServer server) {
            this.server = server;
        }

        public MinecraftServer getServer() {
            return this.server;
        }
    }
}
