// Replacement for the LWC plug-in, written for LWCTweaks: protections kept in memory, only the members it calls.
package com.griefcraft.model;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;

public class Protection {
	public enum Type {
		PUBLIC, PASSWORD, PRIVATE, DONATION
	}

	private final Type type;
	private final String world;
	private final int x, y, z;
	private final Map<Protection, String> database;

	/** database: the protections and their owners, which remove() drops this one from. */
	public Protection(Type type, String world, int x, int y, int z, Map<Protection, String> database) {
		this.type = type;
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.database = database;
	}

	public Type getType() {
		return type;
	}

	public String getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Block getBlock() {
		return Bukkit.getWorld(world).getBlockAt(x, y, z);
	}

	public void remove() {
		database.remove(this);
	}
}
