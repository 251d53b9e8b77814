// Stand-in for the game's PreparableReloadListener: something that runs in each resource reload.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
