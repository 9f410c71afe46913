package org.bukkit.block;

/**
 * Stand-in for Bukkit's BlockState, not the real one: what a block holds beyond its type. A
 * chest's is a Chest.
 */
public class BlockState {
}
