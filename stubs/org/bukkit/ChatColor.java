// Stand-in for the Bukkit API (the host), written for LWCTweaks: only the members it calls.
package org.bukkit;

public enum ChatColor {
	DARK_PURPLE('5'), GOLD('6'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
