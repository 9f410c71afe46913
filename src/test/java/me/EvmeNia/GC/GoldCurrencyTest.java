/*
 * Tests a gold airdrop plug-in end to end. Each case writes a YAML config into a temporary plugins
 * folder, enables the plug-in through the server, then advances the server tick by tick and checks
 * what it prints and logs. Broadcasts arrive through System.out, which start redirects into a byte
 * buffer, while log lines reach a handler on the plug-in's static logger. A drop's coordinates are
 * parsed from its broadcast and then used to inspect the world column and the saved config.
 */
package me.EvmeNia.GC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads the plug-in by its plugin.yml into the stand-in server, with the config that a case needs
 * in a temporary plugins folder, and drives the drops by the server's ticks.
 */
public class GoldCurrencyTest {
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();

	private final PrintStream systemOut = System.out;
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private final List<String> logged = new ArrayList<>();
	/**
	 * Keeps only the raw message text. The handler is attached to a static logger, so restore must
	 * detach it, or earlier tests' handlers would keep collecting.
	 */
	private final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			logged.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};
	private Server server;
	private World world;
	private Path configFile;

	/** Writes the config, if any, into the data folder, then enables the plug-in as the server does. */
	private void start(String config, String... players) throws Exception {
		// Set even when config is null, so that tests without a config can still read the file
		// that the plug-in writes here.
		configFile = plugins.getRoot().toPath().resolve("GoldCurrency/config.yml");
		if (config != null) {
			Files.createDirectories(configFile.getParent());
			Files.write(configFile, config.getBytes());
		}
		// Redirected before the server exists, so that warnings printed during enable land in
		// console. Autoflush makes each println reach the buffer at once.
		System.setOut(new PrintStream(console, true));
		GoldCurrency.log.addHandler(handler);
		server = new Server();
		world = server.getWorld("world");
		server.getOnlinePlayers().addAll(Arrays.asList(players));
		// Runs onEnable right away, so any timer it schedules counts from the next tick.
		server.enable(getClass().getClassLoader(), plugins.getRoot());
	}

	@After
	public void restore() {
		System.setOut(systemOut);
		GoldCurrency.log.removeHandler(handler);
	}

	/** Drops every minute, in a zone of +/- range around X 100, Z -50, with these five chances. */
	private static String config(int range, double... chances) {
		// With range 1 and centre 100, -50, drops may fall at X 99 to 101 and Z -51 to -49.
		String config = "TimeBetweenDropsMinutes: 1\nCenterOfZone-X: 100\nCenterOfZone-Z: -50\nMaxXRange: " + range + "\nMaxZRange: " + range + "\n";
		for (int i = 0; i < 5; i++) {
			config += "Chest" + (i + 1) + ":\n  ChanceOfDrop: " + chances[i] + "\n";
		}
		return config;
	}

	/** What the server broadcasts in these ticks. */
	private String ticks(int count) {
		// The reset limits the result to these ticks. Text printed by start stays in the buffer
		// until the first call.
		console.reset();
		for (int i = 0; i < count; i++) {
			server.tick();
		}
		return console.toString();
	}

	/** Runs the ticks up to a drop and gives the place that it broadcasts. */
	private int[] drop(int ticks) {
		Matcher place = Pattern.compile("Airdrop at location: \u00a76(-?\\d+), (-?\\d+)").matcher(ticks(ticks));
		assertTrue(place.find());
		return new int[] { Integer.parseInt(place.group(1)), Integer.parseInt(place.group(2)) };
	}

	/** The highest block of the column. */
	private Block top(int[] place) {
		// getHighestBlockYAt returns the first air above the top solid block, so subtracting one
		// gives that block. A chest at 64 on the flat ground gives 65 - 1 = 64.
		return world.getBlockAt(place[0], world.getHighestBlockYAt(place[0], place[1]) - 1, place[1]);
	}

	private String savedConfig() throws Exception {
		return new String(Files.readAllBytes(configFile));
	}

	private String contents(Block chest) {
		// Compares by the list's text, each stack written as "id xamount" in the order it was
		// added.
		return ((Chest) chest.getState()).getInventory().getContents().toString();
	}

	@Test
	public void enableWritesTheBundledConfigAndSchedulesTheDrops() throws Exception {
		start(null, "Steve");
		assertArrayEquals(Files.readAllBytes(Paths.get(getClass().getResource("/config.yml").toURI())), Files.readAllBytes(configFile));
		assertTrue(logged.stream().anyMatch(line -> line.endsWith("has been enabled!")));
		// The first drop comes on tick 100. After that it comes every 30 minutes of 1200 ticks
		// each: 20 ticks a second times 60.
		assertEquals("", ticks(99));
		drop(1);
		assertEquals("", ticks(30 * 1200 - 1));
		drop(1);
	}

	@Test
	public void aKeyThatTheFileLeavesOutIsReadFromTheBundledFile() throws Exception {
		start("MaxXRange: 7\n");
		assertEquals(7, (int) GoldCurrency.XRange);
		assertEquals(30, (int) GoldCurrency.timeBetweenDrops);
		// The default is used for reading but is not written back into the file.
		assertEquals("MaxXRange: 7\n", savedConfig());
	}

	@Test
	public void chancesThatDoNotAddUpToOneAreAllSetTo02() throws Exception {
		start(config(500, 0.5, 0.2, 0.2, 0.2, 0.2));
		// 0.5 + 4 * 0.2 = 1.3, so the warning is printed during enable.
		assertTrue(console.toString().contains("The drop chances do not add up to 1"));
		for (double chance : new double[] { GoldCurrency.chest1Chance, GoldCurrency.chest2Chance, GoldCurrency.chest3Chance, GoldCurrency.chest4Chance, GoldCurrency.chest5Chance }) {
			assertEquals(0.2, chance, 0);
		}
	}

	@Test
	public void chancesThatAddUpToOneGiveNoWarning() throws Exception {
		start(config(500, 0.1, 0.2, 0.3, 0.15, 0.25));
		assertEquals("", console.toString());
		assertEquals(0.1, GoldCurrency.chest1Chance, 0);
	}

	@Test
	public void aDropPlacesAFilledChestOnTheGroundAndTheNextRemovesIt() throws Exception {
		// Only chest 3 has a chance, so every drop uses its items.
		start(config(500, 0, 0, 1, 0, 0), "Steve");
		int[] place = drop(100);
		assertTrue(console.toString().contains("You have 1 minutes"));
		Block chest = top(place);
		assertEquals(65, world.getHighestBlockYAt(place[0], place[1]));
		assertEquals(Material.CHEST, chest.getType());
		assertEquals("[266 x16, 41 x1, 264 x1, 396 x8, 368 x2]", contents(chest));
		// The saved Y is the chest's own block, one below the highest Y of 65.
		assertTrue(savedConfig().contains("dropLocationX: " + place[0] + "\ndropLocationY: 64\ndropLocationZ: " + place[1] + "\n"));
		Block next = top(drop(1200));
		assertEquals(Material.AIR, chest.getType());
		// A previous place that no longer holds a chest is left as it is.
		next.setType(Material.GRASS);
		drop(1200);
		assertEquals(Material.GRASS, next.getType());
	}

	@Test
	public void withNobodyOnlineTheDropIsCancelled() throws Exception {
		start(null);
		// Exactly 100 ticks covers the first scheduled drop.
		assertEquals("No players around. Drop cancelled.\n", ticks(100));
		assertFalse(savedConfig().contains("dropLocation"));
	}

	@Test
	public void dropsKeepToTheChancesAndReachBothEdgesOfTheZone() throws Exception {
		// These add up to just under 1 in doubles, and chest 1 has no chance.
		start(config(1, 0, 0.7, 0.2, 0.1, 0), "Steve");
		Set<Integer> xs = new TreeSet<>();
		Set<Integer> zs = new TreeSet<>();
		Set<String> chests = new TreeSet<>();
		// After the first drop at tick 100, each later drop needs 1200 ticks at
		// TimeBetweenDropsMinutes 1.
		for (int i = 0; i < 1000; i++) {
			int[] place = drop(i == 0 ? 100 : 1200);
			xs.add(place[0]);
			zs.add(place[1]);
			chests.add(contents(top(place)));
		}
		// Exactly three distinct contents appear, and the chests with chance 0 never show up.
		assertEquals("[[266 x16, 41 x1, 264 x1, 396 x8, 368 x2], [266 x8, 265 x8, 364 x8, 262 x32, 261 x1], [41 x4, 264 x3, 322 x2, 267 x1, 307 x1]]", chests.toString());
		assertEquals("[99, 100, 101]", xs.toString());
		assertEquals("[-51, -50, -49]", zs.toString());
	}

	@Test
	public void disableLogsTheDisabledLine() throws Exception {
		start(null);
		// stop calls onDisable on each plug-in enabled on this server.
		server.stop();
		assertTrue(logged.stream().anyMatch(line -> line.endsWith("has been disabled!")));
	}
}
