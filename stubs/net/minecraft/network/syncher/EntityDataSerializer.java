// Stand-in for the game's EntityDataSerializer; the local client reads the server's own objects, so nothing is encoded.
package net.minecraft.network.syncher;

public class EntityDataSerializer<T> {
}
