// Stand-in for NeoForge, not the real code.
package net.neoforged.fml;

public class ModContainer {
}
