package org.bukkit;

/**
 * Stand-in for Bukkit's ChatColor, not the real one: the colours that the plug-in uses, written as
 * Minecraft's colour codes.
 */
public enum ChatColor {
	RED('c'), BLUE('9'), GOLD('6');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
