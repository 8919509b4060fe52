// Replacement for the LWC plug-in, written for LWCTweaks: protections kept in memory, only the members it calls.
package com.griefcraft.lwc;

import com.griefcraft.sql.PhysDB;

public class LWC {
	private final PhysDB database = new PhysDB();

	public PhysDB getPhysicalDatabase() {
		return database;
	}

	public double getVersion() {
		return 4.0;
	}
}
