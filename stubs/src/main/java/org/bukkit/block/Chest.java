package org.bukkit.block;

import org.bukkit.inventory.Inventory;

/**
 * Stand-in for Bukkit's Chest, not the real one: the state of a chest block, which holds its
 * inventory.
 */
public class Chest extends BlockState {
	private final Inventory inventory = new Inventory();

	public Inventory getInventory() {
		return inventory;
	}
}
