/*
 * Keeps the storage's "List" entry of player names: a name is added when a non-exempt player quits
 * and removed when they join, and the storage is saved after each change. The listener also
 * refuses logins while protections are uploading and shows ops notices about configuration and
 * updates. Quit and join run at MONITOR priority, after other handlers, and login runs at HIGHEST
 * so that its result change comes late.
 */
package com.evmemex.LWCTweaks;

import com.evmemex.LWCTweaks.Util.DataStorage;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Listeners implements Listener {
    private LWCTweaks lwcu;
    private DataStorage ds;

    public Listeners(LWCTweaks lwcu, DataStorage ds) {
        this.lwcu = lwcu;
        this.ds = ds;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(final PlayerQuitEvent e) {
        if (!e.getPlayer().hasPermission("LWCTweaks.ignore")) {
            // The name is appended without checking for an existing entry. A null list skips the
            // update and the save.
            List<String> f = ds.getStringList("List");
            if (f != null) {
                f.add(e.getPlayer().getName());
                ds.set("List", f);
                ds.save();
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onlogin(PlayerLoginEvent e) {

        // Only logins that are still allowed are touched, so a refusal set by an earlier handler
        // stays as it is.
        if (e.getResult() == PlayerLoginEvent.Result.ALLOWED) {
            // After a kick the away check below still runs for the same player.
            if (lwcu.isUploading) {
                e.setResult(PlayerLoginEvent.Result.KICK_OTHER);
                e.setKickMessage(ChatColor.RED + "LWCTweaks is uploading protections, please check back later!" + '\n'
                        + "Logging in while uploading protections is not a good idea.");
            }
            if (lwcu.allowLoginmsg) {
                // Example: with lastPlayed 1,000,000, unlockTime 600,000 and a current time of
                // 2,000,000 ms, 1,600,000 is less than 2,000,000, so the unlock message is sent.
                long lastPlayed = e.getPlayer().getLastPlayed();
                // Away longer than unlockTime, as checkFiles reckons it.
                if (lastPlayed + lwcu.unlockTime < System.currentTimeMillis()) {
                    e.getPlayer().sendMessage(lwcu.prefix + "You've been away for too long, as a result your chests has been unlocked!");
                }
            }
        }

    }

    @SuppressWarnings("deprecation")
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent e) {
        if (lwcu.c.getConfig().getBoolean("Check All Protections")) {
            if (e.getPlayer().isOp()) {
                e.getPlayer().sendMessage(lwcu.prefix + "Please set Check All Protections to FALSE in the config." +
                		" This will create MAJOR lag and problems for both LWC and LWCTweaks.");
            }
        }
        if (e.getPlayer().isOp()) {
            if (lwcu.hasUpdate) {
                e.getPlayer().sendMessage(lwcu.prefix + "There is an update available for LWCTweaks. Go to http://dev.bukkit.org/server-mods/lwc-unlock to download it now!");
            }
        }
        if (!e.getPlayer().hasPermission("LWCTweaks.ignore")) {
            List<String> f = ds.getStringList("List");
            // List.remove(Object) drops only the first matching entry, so a name added twice by
            // repeated quits leaves one copy behind.
            if (f.contains(e.getPlayer().getName())) {
                f.remove(e.getPlayer().getName());
            }
            // The list is written back and saved even when the name was not present.
            ds.set("List", f);
            ds.save();
        }
    }
}
