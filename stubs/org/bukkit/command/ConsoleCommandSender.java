// Stand-in for the Bukkit API (the host), written for LWCTweaks: only the members it calls.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
