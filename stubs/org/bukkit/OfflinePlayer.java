// Stand-in for the Bukkit API (the host), written for LWCTweaks: only the members it calls.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	String getName();

	/** The online player, or null while offline. */
	Player getPlayer();

	long getLastPlayed();

	boolean isOp();
}
