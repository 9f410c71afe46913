package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Minecraft server and Bukkit's Server, not the real ones: one flat world named
 * "world", the online players by name, the enabled plug-ins and the tasks that run on each tick.
 * main is the host: it enables each jar in ./plugins, ticks 20 times a second and reads the
 * console commands join NAME, block X Y Z and stop.
 */
public class Server {
	private final World world = new World();
	private final Set<String> players = new HashSet<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Runnable> tasks = new ArrayList<>();

	public Server() {
		Bukkit.server = this;
	}

	public void broadcastMessage(String message) {
		System.out.println(message);
	}

	public Collection<String> getOnlinePlayers() {
		return players;
	}

	public World getWorld(String name) {
		return name.equals("world") ? world : null;
	}

	/** Loads the plug-in whose plugin.yml the loader finds, with its data folder in pluginsFolder, and enables it. */
	public void enable(ClassLoader loader, File pluginsFolder) throws Exception {
		JavaPlugin plugin = JavaPlugin.load(loader, pluginsFolder);
		plugins.add(plugin);
		plugin.onEnable();
	}

	/** Runs the task on every tick from the next one on. */
	public void everyTick(Runnable task) {
		tasks.add(task);
	}

	public void tick() {
		for (Runnable task : tasks) {
			task.run();
		}
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File folder = new File("plugins");
		for (File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
			server.enable(new URLClassLoader(new URL[] { jar.toURI().toURL() }), folder);
		}
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		while (true) {
			while (console.ready()) {
				String[] words = console.readLine().trim().split(" +");
				if (words[0].equals("join")) {
					server.players.add(words[1]);
				} else if (words[0].equals("block")) {
					Block block = server.world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
					System.out.println(block.getType() + (block.getState() instanceof Chest ? " " + ((Chest) block.getState()).getInventory().getContents() : ""));
				} else if (words[0].equals("stop")) {
					server.stop();
					return;
				}
			}
			server.tick();
			Thread.sleep(50);
		}
	}
}
