// Stand-in for the game's ResourceManagerReloadListener: a reload listener that runs once the packs are loaded.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void m_6213_(ResourceManager resourceManager);
}
