// Stand-in for the WorldEdit plug-in, written for LWCTweaks: cuboid selections only, the members it calls.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

/** The blocks between two corners, both included, in one world. */
public class CuboidSelection implements Selection {
	private final World world;
	private final Location a, b;

	public CuboidSelection(World world, Location a, Location b) {
		this.world = world;
		this.a = a;
		this.b = b;
	}

	public World getWorld() {
		return world;
	}

	public boolean contains(Location l) {
		return l.getWorld() == world && between(l.getX(), a.getX(), b.getX()) && between(l.getY(), a.getY(), b.getY())
				&& between(l.getZ(), a.getZ(), b.getZ());
	}

	private static boolean between(double v, double a, double b) {
		return Math.min(a, b) <= v && v <= Math.max(a, b);
	}
}
