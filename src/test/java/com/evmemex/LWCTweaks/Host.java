package com.evmemex.LWCTweaks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

import com.griefcraft.lwc.LWCPlugin;

import host.ConsoleServer;

/** Drives the console server as a user would, from a fresh plugins folder. */
final class Host {
	static final File CONFIG = new File("plugins/LWCTweaks/Configuration.yml");

	private Host() {
	}

	/** Starts the server; settings are path and value pairs changed in the bundled Configuration.yml. */
	static ConsoleServer start(Object... settings) throws Exception {
		reset(settings);
		return new ConsoleServer();
	}

	static void reset(Object... settings) throws IOException {
		if (new File("plugins").exists()) {
			// Deepest paths first, so each directory is already empty when it is deleted.
			Files.walk(new File("plugins").toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		CONFIG.getParentFile().mkdirs();
		// Files.copy fails if the target exists, which the wipe above prevents.
		Files.copy(Host.class.getResourceAsStream("/Configuration.yml"), CONFIG.toPath());
		configure(settings);
	}

	/** Changes the plug-in's Configuration.yml on disk. */
	static void configure(Object... settings) throws IOException {
		YamlConfiguration config = YamlConfiguration.loadConfiguration(CONFIG);
		// Settings come in path, value pairs; an odd count throws on the missing value.
		for (int i = 0; i < settings.length; i += 2) {
			config.set((String) settings[i], settings[i + 1]);
		}
		config.save(CONFIG);
	}

	/** Types the lines at the console and gives what they printed. */
	static String type(ConsoleServer server, String... lines) {
		// Only what these lines print is returned, not the earlier output of the same server.
		int from = server.out.size();
		for (String line : lines) {
			server.handle(line);
		}
		return String.join("\n", server.out.subList(from, server.out.size()));
	}

	/** The players on the List of the Data file. */
	static List<String> stored() {
		return YamlConfiguration.loadConfiguration(new File("plugins/LWCTweaks/Data")).getStringList("List");
	}

	static int owned(String player) {
		// Bukkit points at the latest ConsoleServer, so this counts in that server's LWC.
		return ((LWCPlugin) Bukkit.getPluginManager().getPlugin("LWC")).getLWC().getPhysicalDatabase().getProtectionCount(player);
	}
}
