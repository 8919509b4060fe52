// Stand-in for the WorldEdit plug-in, written for LWCTweaks: cuboid selections only, the members it calls.
package com.sk89q.worldedit.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldedit.bukkit.selections.Selection;

public class WorldEditPlugin extends JavaPlugin {
	private final Map<String, Selection> selections = new HashMap<String, Selection>();

	public WorldEditPlugin() {
		super(new PluginDescriptionFile("WorldEdit", "5.0", WorldEditPlugin.class.getName()));
	}

	/** The player's selection, or null when he has made none. */
	public Selection getSelection(Player player) {
		return selections.get(player.getName());
	}

	public void setSelection(Player player, Selection selection) {
		selections.put(player.getName(), selection);
	}
}
