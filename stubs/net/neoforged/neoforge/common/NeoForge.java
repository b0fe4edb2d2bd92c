// Stand-in for NeoForge, not the real code.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** A real bus from net.neoforged:bus. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
