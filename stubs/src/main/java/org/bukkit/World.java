package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * Stand-in for a Minecraft world, not the real one: flat, with ground below y 64 and air from there
 * up to the top at y 255. A block is made when it is first asked for, and then kept.
 */
public class World {
	private final Map<String, Block> blocks = new HashMap<>();

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(y < 64 ? Material.GRASS : Material.AIR));
	}

	/** The y of the first air block above the highest block that is not air. */
	public int getHighestBlockYAt(int x, int z) {
		int y = 256;
		while (y > 0 && getBlockAt(x, y - 1, z).getType() == Material.AIR) {
			y--;
		}
		return y;
	}
}
