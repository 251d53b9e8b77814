// Stand-in for Forge's Dist: the two sides a class can be loaded on.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
