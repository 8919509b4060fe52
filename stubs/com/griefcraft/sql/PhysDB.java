// Replacement for the LWC plug-in, written for LWCTweaks: protections kept in memory, only the members it calls.
package com.griefcraft.sql;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.griefcraft.model.Protection;

public class PhysDB {
	private final Map<Protection, String> owners = new LinkedHashMap<Protection, String>();

	/** An in-memory database is always connected. */
	public boolean isConnected() {
		return true;
	}

	/**
	 * Opens nothing in this stub, unlike LWC, which connects to its SQL database.
	 */
	public void connect() {
	}

	public Protection registerProtection(Protection.Type type, String world, String owner, int x, int y, int z) {
		Protection protection = new Protection(type, world, x, y, z, owners);
		owners.put(protection, owner);
		return protection;
	}

	public List<Protection> loadProtections() {
		return new ArrayList<Protection>(owners.keySet());
	}

	/** The protections in the world whose every coordinate is within radius of x, y, z. */
	public List<Protection> loadProtections(String world, int x, int y, int z, int radius) {
		List<Protection> found = new ArrayList<Protection>();
		for (Protection p : owners.keySet()) {
			if (p.getWorld().equals(world) && Math.abs(p.getX() - x) <= radius && Math.abs(p.getY() - y) <= radius
					&& Math.abs(p.getZ() - z) <= radius) {
				found.add(p);
			}
		}
		return found;
	}

	public List<Protection> loadProtectionsByPlayer(String owner) {
		List<Protection> found = new ArrayList<Protection>();
		for (Map.Entry<Protection, String> e : owners.entrySet()) {
			if (e.getValue().equals(owner)) {
				found.add(e.getKey());
			}
		}
		return found;
	}

	public int getProtectionCount(String owner) {
		return loadProtectionsByPlayer(owner).size();
	}

	public int removeProtectionsByPlayer(String owner) {
		List<Protection> found = loadProtectionsByPlayer(owner);
		for (Protection p : found) {
			p.remove();
		}
		return found.size();
	}
}
