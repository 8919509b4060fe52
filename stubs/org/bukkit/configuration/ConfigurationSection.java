// Stand-in for the Bukkit API (the host), written for LWCTweaks: only the members it calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/** Values under dotted paths ("Fun Stuff.Decay"). */
public interface ConfigurationSection {
	Object get(String path);

	String getString(String path);

	boolean getBoolean(String path);

	int getInt(String path);

	/** A new list on each call, empty when the path holds none. */
	List<String> getStringList(String path);

	Set<String> getKeys(boolean deep);

	void set(String path, Object value);
}
