package org.bukkit;

/**
 * Stand-in for Bukkit's Material, not the real one: the block types that the plug-in and the flat
 * world use.
 */
public enum Material {
	AIR, GRASS, CHEST
}
