// Stand-in for the Bukkit API (the host), written for LWCTweaks: only the members it calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** A plug-in's name, main class, version and commands, as plugin.yml gives them. */
public final class PluginDescriptionFile {
	private final String name, version, main;
	private final Map<String, Object> commands;

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) {
		Map<String, Object> yml = new Yaml().load(stream);
		// Missing keys become the text "null" here; Bukkit throws InvalidDescriptionException.
		name = String.valueOf(yml.get("name"));
		version = String.valueOf(yml.get("version"));
		main = String.valueOf(yml.get("main"));
		commands = yml.containsKey("commands") ? (Map<String, Object>) yml.get("commands") : Collections.<String, Object>emptyMap();
	}

	public PluginDescriptionFile(String name, String version, String main) {
		this.name = name;
		this.version = version;
		this.main = main;
		this.commands = Collections.emptyMap();
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public Map<String, Object> getCommands() {
		return commands;
	}
}
