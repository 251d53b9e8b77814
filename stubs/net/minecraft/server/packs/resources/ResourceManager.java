// Stand-in for the game's ResourceManager: reads assets/<namespace>/<path> from the class path once the client's first reload has loaded the packs.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();
    private boolean loaded;

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** A resource reload: the packs are loaded, then each registered listener runs in turn. */
    public void reload() {
        loaded = true;
        for (PreparableReloadListener listener : listeners) {
            if (listener instanceof ResourceManagerReloadListener l) l.m_6213_(this);
        }
    }

    public Optional<Resource> m_213713_(ResourceLocation id) {
        if (!loaded) return Optional.empty();
        URL url = ResourceManager.class.getClassLoader().getResource("assets/" + id.m_135827_() + "/" + id.m_135815_());
        return Optional.ofNullable(url).map(u -> u::openStream);
    }
}
