// Stand-in for the WorldEdit plug-in, written for LWCTweaks: cuboid selections only, the members it calls.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

public interface Selection {
	World getWorld();

	boolean contains(Location location);
}
