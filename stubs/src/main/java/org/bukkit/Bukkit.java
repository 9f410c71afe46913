package org.bukkit;

/**
 * Stand-in for Bukkit's Bukkit class, not the real one: it hands out the server that was created
 * last.
 */
public class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}
}
