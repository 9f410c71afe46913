package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's JavaPlugin, not the real one: a plug-in made from its plugin.yml, with a
 * data folder and the config.yml in it, whose defaults are the plug-in's bundled config.yml.
 */
public class JavaPlugin {
	private File dataFolder;
	private FileConfiguration config;

	/** Creates the main class that the plugin.yml names; the data folder is pluginsFolder/name. */
	public static JavaPlugin load(ClassLoader loader, File pluginsFolder) throws Exception {
		Map<String, Object> description = read(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).newInstance();
		plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
		return plugin;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	/** Read from the config file on first use. */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		try {
			File file = configFile();
			config = new FileConfiguration(read(file.exists() ? new FileInputStream(file) : null), read(bundledConfig()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			dataFolder.mkdirs();
			Files.write(configFile().toPath(), getConfig().saveToString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Copies the bundled config.yml only when no config file exists yet. */
	public void saveDefaultConfig() {
		if (!configFile().exists()) {
			try (InputStream in = bundledConfig()) {
				dataFolder.mkdirs();
				Files.copy(in, configFile().toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	private File configFile() {
		return new File(dataFolder, "config.yml");
	}

	private InputStream bundledConfig() {
		return getClass().getClassLoader().getResourceAsStream("config.yml");
	}

	/** The YAML as nested maps; no stream, or an empty one, gives an empty map. */
	private static Map<String, Object> read(InputStream in) throws IOException {
		if (in == null) {
			return new LinkedHashMap<>();
		}
		try (InputStream stream = in) {
			Map<String, Object> map = new Yaml().load(stream);
			return map != null ? map : new LinkedHashMap<>();
		}
	}
}
