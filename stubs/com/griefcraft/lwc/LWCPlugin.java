// Replacement for the LWC plug-in, written for LWCTweaks: protections kept in memory, only the members it calls.
package com.griefcraft.lwc;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class LWCPlugin extends JavaPlugin {
	private final LWC lwc = new LWC();

	public LWCPlugin() {
		super(new PluginDescriptionFile("LWC", "4.0", LWCPlugin.class.getName()));
	}

	public LWC getLWC() {
		return lwc;
	}
}
