// Stand-in for the Bukkit API (the host), written for LWCTweaks: only the members it calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
	Location getLocation();

	World getWorld();
}
