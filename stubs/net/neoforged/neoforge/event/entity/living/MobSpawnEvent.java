// Stand-in for NeoForge, not the real code.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.Event;

public class MobSpawnEvent {
    /** Asks whether a mob may spawn at its position; DEFAULT until a listener sets a result. */
    public static class PositionCheck extends Event {
        public enum Result { SUCCEED, DEFAULT, FAIL }

        private final ServerLevel level;
        private Result result = Result.DEFAULT;

        public PositionCheck(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return this.level;
        }

        public Result getResult() {
            return this.result;
        }

        public void setResult(Result result) {
            this.result = result;
        }
    }
}
