// Stand-in for the Bukkit API (the host), written for LWCTweaks: only the members it calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private final PluginDescriptionFile description;
	private final File dataFolder;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private boolean enabled;

	/** A plug-in loaded by the server: its description is the plugin.yml beside its classes. */
	public JavaPlugin() {
		this.description = new PluginDescriptionFile(getResource("plugin.yml"));
		this.dataFolder = new File("plugins", description.getName());
	}

	protected JavaPlugin(PluginDescriptionFile description) {
		this.description = description;
		this.dataFolder = new File("plugins", description.getName());
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public InputStream getResource(String filename) {
		return getClass().getClassLoader().getResourceAsStream(filename);
	}

	/** Only the commands that plugin.yml names, whatever the case of the name asked for. */
	public PluginCommand getCommand(String name) {
		// Aliases and "plugin:command" names give null here, though Bukkit resolves them.
		for (String known : description.getCommands().keySet()) {
			if (known.equalsIgnoreCase(name)) {
				if (!commands.containsKey(known)) {
					commands.put(known, new PluginCommand());
				}
				return commands.get(known);
			}
		}
		return null;
	}

	/** Writes the plug-in's own config.yml, which holds nothing set by this stand-in. */
	public void saveConfig() {
		try {
			// Bukkit writes getConfig(); this overwrites any existing file with an empty map.
			new YamlConfiguration().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			Bukkit.getLogger().log(Level.SEVERE, "Could not save config.yml: " + e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public final boolean isEnabled() {
		return enabled;
	}

	/** Called by the server: enabling runs onEnable, disabling runs onDisable. */
	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}
}
