package org.bukkit.block;

import org.bukkit.Material;

/**
 * Stand-in for Bukkit's Block, not the real one: a block's type and its state. A block set to
 * CHEST holds an empty chest.
 */
public class Block {
	private Material type;
	private BlockState state;

	public Block(Material type) {
		setType(type);
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
		state = type == Material.CHEST ? new Chest() : new BlockState();
	}

	public BlockState getState() {
		return state;
	}
}
