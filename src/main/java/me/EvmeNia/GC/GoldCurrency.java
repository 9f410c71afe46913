/*
 * Periodically drops a loot chest at a random surface spot in the world named "world".
 * loadConfiguration copies item types, amounts, chest chances, range, centre and period from the
 * config into static fields. onEnable checks that the five chances sum to 1, resets them all to
 * 0.2 if they do not, and schedules a repeating task. Each run with a player online picks
 * coordinates and a chest number, removes the chest left at the location stored in config by the
 * previous run, places a new chest, and writes its coordinates back to config. It then fills the
 * chest with five stacks and broadcasts the X and Z. loadConfiguration must run first, since both
 * the check and the scheduling read the fields it sets.
 */
package me.EvmeNia.GC;

import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class GoldCurrency extends JavaPlugin {
	public static GoldCurrency instance;

	/**
	 * Shared logger; plugin messages go through log, which adds the "[AD+] " prefix.
	 */
	public static final Logger log = Logger.getLogger("Minecraft");

	/**
	 * Filled by loadConfiguration: itemNcM comes from "ChestM.itemN.type" and itemNcMa from
	 * "ChestM.itemN.amount". For example, item3c2 comes from "Chest2.item3.type" and item3c2a from
	 * "Chest2.item3.amount". Each pair becomes one ItemStack when chest M is chosen.
	 */
	public static Integer item1c1;
	public static Integer item2c1;
	public static Integer item3c1;
	public static Integer item4c1;
	public static Integer item5c1;
	public static Integer item1c1a;
	public static Integer item2c1a;
	public static Integer item3c1a;
	public static Integer item4c1a;
	public static Integer item5c1a;
	public static Integer item1c2;
	public static Integer item2c2;
	public static Integer item3c2;
	public static Integer item4c2;
	public static Integer item5c2;
	public static Integer item1c2a;
	public static Integer item2c2a;
	public static Integer item3c2a;
	public static Integer item4c2a;
	public static Integer item5c2a;
	public static Integer item1c3;
	public static Integer item2c3;
	public static Integer item3c3;
	public static Integer item4c3;	
	public static Integer item5c3;
	public static Integer item1c3a;
	public static Integer item2c3a;
	public static Integer item3c3a;
	public static Integer item4c3a;
	public static Integer item5c3a;
	public static Integer item1c4;
	public static Integer item2c4;
	public static Integer item3c4;
	public static Integer item4c4;	
	public static Integer item5c4;
	public static Integer item1c4a;
	public static Integer item2c4a;
	public static Integer item3c4a;
	public static Integer item4c4a;
	public static Integer item5c4a;
	public static Integer item1c5;
	public static Integer item2c5;
	public static Integer item3c5;
	public static Integer item4c5;	
	public static Integer item5c5;
	public static Integer item1c5a;
	public static Integer item2c5a;
	public static Integer item3c5a;
	public static Integer item4c5a;
	public static Integer item5c5a;

	/**
	 * Read from "ChestN.ChanceOfDrop". onEnable requires their sum to be within 1e-9 of 1, and the
	 * task uses them as consecutive slices of the range 0 to 1.
	 */
	public static Double chest1Chance;
	public static Double chest2Chance;
	public static Double chest3Chance;
	public static Double chest4Chance;
	public static Double chest5Chance;

	/**
	 * The ranges are half-widths around centerX/centerZ, and timeBetweenDrops is in minutes. The
	 * ranges must be zero or more, because nextInt rejects a bound of ZRange*2+1 that is not
	 * positive.
	 */
	public static Integer ZRange;
	public static Integer XRange;
	public static Integer timeBetweenDrops;
	public static Integer centerX;
	public static Integer centerZ;
	/**
	 * Previous drop location, read back from config at the start of each run rather than kept
	 * between runs.
	 */
	public static Integer dLX;
	public static Integer dLZ;
	public static Integer dLY;
	/**
	 * Set in onEnable and passed to runTaskTimer as the owning plugin.
	 */
	GoldCurrency plugin;


	public void onEnable() {
		// Must come before the sum check, which reads the chance fields this call sets.
		loadConfiguration();
		// Compare with a small tolerance, since summed decimal fractions are rarely exactly 1
		if (Math.abs(chest1Chance + chest2Chance + chest3Chance + chest4Chance + chest5Chance - 1) > 1e-9) {
			// For example, chances 0.5, 0.3, 0.1, 0.1, 0.1 sum to 1.1, so all five become 0.2 and
			// each chest gets an equal share of draws.
			Bukkit.getServer().broadcastMessage(ChatColor.RED + "[Airdrop+] The drop chances do not add up to 1 (100%).");
			Bukkit.getServer().broadcastMessage(ChatColor.RED + "All chest chances have been set to 0.2 (20%)");
			chest1Chance = 0.2;
			chest2Chance = 0.2;
			chest3Chance = 0.2;
			chest4Chance = 0.2;
			chest5Chance = 0.2;
			log("WARNING WARNING WARNING. CHEST DROP CHANCES DO NOT ADD UP. RESETTING TO 0.2 ON ALL ACCOUNTS.",Level.INFO);
		}
		
		log("AirDropsPlus has been enabled!", Level.INFO);
		// This must be set before the task below is scheduled with it.
		plugin = this;

		BukkitRunnable airdropTask = new BukkitRunnable() {

			@Override
			public void run() {
				//First, verify any players online.
				if(Bukkit.getServer().getOnlinePlayers().size() ==0){
					Bukkit.getServer().broadcastMessage("No players around. Drop cancelled.");
				}
				else{
					//Get coordinates
					Random rand = new Random();
					// Gives X in [centerX - XRange, centerX + XRange]; with XRange 500 and
					// centerX 0 that is -500..500.
					int coordx = rand.nextInt(XRange*2 + 1) - XRange + centerX;
					// Whole number from 1 to 100, so chances finer than 0.01 only shift which
					// hundredths fall in each slice.
					int chance1Hundred = rand.nextInt(100) + 1;
					int chestNumber=1;
					// Same rule as X.
					int coordz = rand.nextInt(ZRange*2 + 1) - ZRange + centerZ;
					// The draw is one of 0.01, 0.02 ... 1.00. Each branch below tests it against a
					// running sum of chances. With all chances at 0.2, draws up to 0.20 pick chest
					// 1 and draws above 0.20 up to 0.40 pick chest 2. If no branch matches,
					// chestNumber keeps its default of 1. The draw is taken 1e-9 lower, the tolerance of
					// onEnable, so a sum that comes out just under a step in doubles, such as 0.7+0.2+0.1,
					// still holds it.
					double luckofthedraw = chance1Hundred / 100.0 - 1e-9;
					// Example with chances 0.5, 0.2, 0.1, 0.1, 0.1: a roll of 63 gives a draw just
					// under 0.63. That is above 0.5 and at most 0.7, so chest 2 is chosen.
					if(luckofthedraw<=chest1Chance){chestNumber=1;}
					else if((chest1Chance < luckofthedraw) && (luckofthedraw <= chest2Chance+chest1Chance)){
						chestNumber=2;}
					else if((chest2Chance+chest1Chance < luckofthedraw) && (luckofthedraw <= chest1Chance+chest2Chance+chest3Chance)){
						chestNumber = 3;}
					else if((chest1Chance+chest2Chance+chest3Chance < luckofthedraw) && 
							(luckofthedraw <= chest1Chance+chest2Chance+chest3Chance+chest4Chance)){chestNumber = 4;}
					else if((chest1Chance+chest2Chance+chest3Chance+chest4Chance < luckofthedraw) && (luckofthedraw <= chest1Chance+chest2Chance+chest3Chance+chest4Chance+chest5Chance)){chestNumber = 5;}

					//Get the world where the chest will be. The chest is placed at the highest block.
					World world1 = Bukkit.getServer().getWorld("world");
					// The Y comes from the world's highest block at that column, so the drop
					// height follows the terrain.
					int coordy = world1.getHighestBlockYAt(coordx, coordz);
					Block cBlock = world1.getBlockAt(coordx,coordy,coordz);
					// Sent on every drop, including the first after startup, before the previous
					// chest is actually removed below.
					Bukkit.getServer().broadcastMessage(ChatColor.RED + "Previous Airdrop has timed out.");
					//First check if we previously created a chest. If so, then delete it. 
					//First find the last used block.
					dLX = getConfig().getInt("dropLocationX");
					dLY = getConfig().getInt("dropLocationY");
					dLZ = getConfig().getInt("dropLocationZ");
					// Only a block that is still a chest is cleared. If players broke or replaced
					// it, whatever now stands there is left alone.
					if(!world1.getBlockAt(dLX,dLY,dLZ).getType().equals(Material.CHEST)){
					}
					else{
					//Erase the chest
					world1.getBlockAt(dLX,dLY,dLZ).setType(Material.AIR);}
					//set the block
					cBlock.setType(Material.CHEST);
					Chest chest = (Chest) cBlock.getState();
					//Store the drop location.
					getConfig().set("dropLocationX", coordx);
					getConfig().set("dropLocationY", coordy);
					getConfig().set("dropLocationZ", coordz);
					saveConfig();
					reloadConfig();
					//Fill the chest with the items of the chosen chest type
					if(chestNumber==1){
					// Uses the numeric item-type constructor with the configured amount. addItem
					// stacks each item into the chest's inventory in order.
					chest.getInventory().addItem(new ItemStack(item1c1,item1c1a));
					chest.getInventory().addItem(new ItemStack(item2c1,item2c1a));
					chest.getInventory().addItem(new ItemStack(item3c1,item3c1a));
					chest.getInventory().addItem(new ItemStack(item4c1,item4c1a));
					chest.getInventory().addItem(new ItemStack(item5c1,item5c1a));}
					else if(chestNumber==2){
						chest.getInventory().addItem(new ItemStack(item1c2,item1c2a));
						chest.getInventory().addItem(new ItemStack(item2c2,item2c2a));
						chest.getInventory().addItem(new ItemStack(item3c2,item3c2a));
						chest.getInventory().addItem(new ItemStack(item4c2,item4c2a));
						chest.getInventory().addItem(new ItemStack(item5c2,item5c2a));}
					else if(chestNumber==3){
						chest.getInventory().addItem(new ItemStack(item1c3,item1c3a));
						chest.getInventory().addItem(new ItemStack(item2c3,item2c3a));
						chest.getInventory().addItem(new ItemStack(item3c3,item3c3a));
						chest.getInventory().addItem(new ItemStack(item4c3,item4c3a));
						chest.getInventory().addItem(new ItemStack(item5c3,item5c3a));}
					else if(chestNumber==4){
						chest.getInventory().addItem(new ItemStack(item1c4,item1c4a));
						chest.getInventory().addItem(new ItemStack(item2c4,item2c4a));
						chest.getInventory().addItem(new ItemStack(item3c4,item3c4a));
						chest.getInventory().addItem(new ItemStack(item4c4,item4c4a));
						chest.getInventory().addItem(new ItemStack(item5c4,item5c4a));}
					else if(chestNumber==5){
						chest.getInventory().addItem(new ItemStack(item1c5,item1c5a));
						chest.getInventory().addItem(new ItemStack(item2c5,item2c5a));
						chest.getInventory().addItem(new ItemStack(item3c5,item3c5a));
						chest.getInventory().addItem(new ItemStack(item4c5,item4c5a));
						chest.getInventory().addItem(new ItemStack(item5c5,item5c5a));}

					// Only X and Z are announced; players find the chest on the surface at that
					// column.
					Bukkit.getServer().broadcastMessage(ChatColor.BLUE+"Airdrop at location: " + ChatColor.GOLD+coordx+", "+coordz);
					Bukkit.getServer().broadcastMessage(ChatColor.BLUE+"You have "+timeBetweenDrops+" minutes to retrieve the object before it self-destructs.");}
			}


		};


		// Delay is 100 ticks, about 5 s at 20 ticks per second. The period converts minutes to
		// ticks, so timeBetweenDrops = 30 gives 30*20*60 = 36000 ticks. The "timed out" and
		// "minutes to retrieve" messages rely on this period equalling timeBetweenDrops.
		airdropTask.runTaskTimer(plugin, 100, (timeBetweenDrops*20*60));

	}

	/**
	 * copyDefaults(true) lets keys missing from the server's config take their values from the
	 * bundled defaults, so every field below gets a value. This must run before anything reads the
	 * static fields.
	 */
	public void loadConfiguration() {
		getConfig().options().copyDefaults(true);
		item1c1 = getConfig().getInt("Chest1.item1.type");
		item2c1 = getConfig().getInt("Chest1.item2.type");
		item3c1 = getConfig().getInt("Chest1.item3.type");
		item4c1 = getConfig().getInt("Chest1.item4.type");
		item5c1 = getConfig().getInt("Chest1.item5.type");
		item1c1a = getConfig().getInt("Chest1.item1.amount");
		item2c1a = getConfig().getInt("Chest1.item2.amount");
		item3c1a = getConfig().getInt("Chest1.item3.amount");
		item4c1a = getConfig().getInt("Chest1.item4.amount");
		item5c1a = getConfig().getInt("Chest1.item5.amount");
		chest1Chance = getConfig().getDouble("Chest1.ChanceOfDrop");
		item1c2 = getConfig().getInt("Chest2.item1.type");
		item2c2 = getConfig().getInt("Chest2.item2.type");
		item3c2 = getConfig().getInt("Chest2.item3.type");
		item4c2 = getConfig().getInt("Chest2.item4.type");
		item5c2 = getConfig().getInt("Chest2.item5.type");
		item1c2a = getConfig().getInt("Chest2.item1.amount");
		item2c2a = getConfig().getInt("Chest2.item2.amount");
		item3c2a = getConfig().getInt("Chest2.item3.amount");
		item4c2a = getConfig().getInt("Chest2.item4.amount");
		item5c2a = getConfig().getInt("Chest2.item5.amount");
		chest2Chance = getConfig().getDouble("Chest2.ChanceOfDrop");
		item1c3 = getConfig().getInt("Chest3.item1.type");
		item2c3 = getConfig().getInt("Chest3.item2.type");
		item3c3 = getConfig().getInt("Chest3.item3.type");
		item4c3 = getConfig().getInt("Chest3.item4.type");
		item5c3 = getConfig().getInt("Chest3.item5.type");
		item1c3a = getConfig().getInt("Chest3.item1.amount");
		item2c3a = getConfig().getInt("Chest3.item2.amount");
		item3c3a = getConfig().getInt("Chest3.item3.amount");
		item4c3a = getConfig().getInt("Chest3.item4.amount");
		item5c3a = getConfig().getInt("Chest3.item5.amount");
		chest3Chance = getConfig().getDouble("Chest3.ChanceOfDrop");
		item1c4 = getConfig().getInt("Chest4.item1.type");
		item2c4 = getConfig().getInt("Chest4.item2.type");
		item3c4 = getConfig().getInt("Chest4.item3.type");
		item4c4 = getConfig().getInt("Chest4.item4.type");
		item5c4 = getConfig().getInt("Chest4.item5.type");
		item1c4a = getConfig().getInt("Chest4.item1.amount");
		item2c4a = getConfig().getInt("Chest4.item2.amount");
		item3c4a = getConfig().getInt("Chest4.item3.amount");
		item4c4a = getConfig().getInt("Chest4.item4.amount");
		item5c4a = getConfig().getInt("Chest4.item5.amount");
		chest4Chance = getConfig().getDouble("Chest4.ChanceOfDrop");
		item1c5 = getConfig().getInt("Chest5.item1.type");
		item2c5 = getConfig().getInt("Chest5.item2.type");
		item3c5 = getConfig().getInt("Chest5.item3.type");
		item4c5 = getConfig().getInt("Chest5.item4.type");
		item5c5 = getConfig().getInt("Chest5.item5.type");
		item1c5a = getConfig().getInt("Chest5.item1.amount");
		item2c5a = getConfig().getInt("Chest5.item2.amount");
		item3c5a = getConfig().getInt("Chest5.item3.amount");
		item4c5a = getConfig().getInt("Chest5.item4.amount");
		item5c5a = getConfig().getInt("Chest5.item5.amount");
		chest5Chance = getConfig().getDouble("Chest5.ChanceOfDrop");	
		// These two define the square searched by the task: X spans centerX-XRange to
		// centerX+XRange, and Z likewise.
		ZRange = getConfig().getInt("MaxZRange");
		XRange = getConfig().getInt("MaxXRange");
		// Also drives the task period and the "minutes to retrieve" message, so both stay
		// consistent with this one value.
		timeBetweenDrops = getConfig().getInt("TimeBetweenDropsMinutes");
		centerX = getConfig().getInt("CenterOfZone-X");
		centerZ = getConfig().getInt("CenterOfZone-Z");

		// Writes the bundled default config to disk only when the plugin has no config file yet.
		saveDefaultConfig();
	}


	public void onDisable() {
		log("AirdropsPlus has been disabled!", Level.INFO);
	}

	/**
	 * Writes through the shared logger at the given level. For example, log("x", Level.INFO)
	 * records "[AD+] x".
	 */
	public void log(String s, Level l) {
		log.log(l, "[AD+] " + s);
	}



}
