// Stand-in for Minecraft, not the real code.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /** Null for a malformed id; the namespace defaults to minecraft. */
    public static ResourceLocation tryParse(String id) {
        if (!id.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+")) {
            return null;
        }
        int colon = id.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }
}
