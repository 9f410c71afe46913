package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Bukkit's Inventory, not the real one: the stacks that were added, in order.
 */
public class Inventory {
	private final List<ItemStack> contents = new ArrayList<>();

	public void addItem(ItemStack... items) {
		contents.addAll(Arrays.asList(items));
	}

	public List<ItemStack> getContents() {
		return contents;
	}
}
