// Stand-in for the Bukkit API (the host), written for LWCTweaks: only the members it calls.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	Logger getLogger();

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	/** An unknown name gives a player who never played (last played 0). */
	OfflinePlayer getOfflinePlayer(String name);

	OfflinePlayer[] getOfflinePlayers();

	Player getPlayerExact(String name);

	World getWorld(String name);
}
