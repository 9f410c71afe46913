package org.bukkit.inventory;

/**
 * Stand-in for Bukkit's ItemStack, not the real one: a numeric item id and an amount, as the
 * config gives them.
 */
public class ItemStack {
	private final int type;
	private final int amount;

	public ItemStack(int type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	@Override
	public String toString() {
		return type + " x" + amount;
	}
}
