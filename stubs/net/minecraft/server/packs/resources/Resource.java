// Stand-in for the game's Resource: opens one resource file.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

@FunctionalInterface
public interface Resource {
    InputStream m_215507_() throws IOException;
}
