/*
 * Handles the /LWCTweaks command. With no arguments it prints a help menu filtered by the sender's
 * permissions. Otherwise it matches the first argument, ignoring case, against subcommands that
 * report protection counts, count or remove protections in a radius or WorldEdit selection, reload
 * settings, and purge player data or protections. Each subcommand hands the real work to the
 * plugin instance given to the constructor and reads its prefix, version and WorldEdit fields
 * directly. Every path returns true, so Bukkit never prints the command's usage text.
 */
package com.evmemex.LWCTweaks;

import com.griefcraft.model.Protection;
import com.sk89q.worldedit.bukkit.selections.Selection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class LWCTweaksCmd implements CommandExecutor {
	private LWCTweaks lt;
	/**
	 * Copied once in the constructor, so a later reassignment of the plugin's prefix field is not
	 * seen by this executor.
	 */
	private String prefix;

	public LWCTweaksCmd(LWCTweaks lwct) {
		this.lt = lwct;
		prefix = lwct.prefix;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		ChatColor purple = ChatColor.DARK_PURPLE;
		ChatColor gold = ChatColor.GOLD;
		// Help menu: each command line is shown only if the sender holds the permission that the
		// matching branch below checks.
		if (args.length == 0) {
			sender.sendMessage(purple + "<>----------<" + gold + "LWCTweaks"
					+ purple + ">----------<>");
			sender.sendMessage(purple + "Developed by" + gold + " @ExampleAuthor");
			sender.sendMessage(purple + "Version: " + gold + lt.currentversion);
			if (sender.hasPermission("LWCTweaks.Info")) {
				sender.sendMessage(gold
						+ "/LWCTweaks Info"
						+ purple
						+ " -- "
						+ gold
						+ "Recieve information about LWC and it's database (protection counts ect.)");
			}
			// These two lines explain the Find and Remove arguments and are shown to every sender,
			// whatever their permissions.
			sender.sendMessage(gold
					+ "Radius: Integer, will look around player in {raidus} blocks.");
			sender.sendMessage(gold
					+ "WE: World Edit cuboid. Requires WorldEdit to be on the server.");
			if (sender.hasPermission("LWCTweaks.Find")) {
				sender.sendMessage(gold + "/LWCTweaks Find " + purple + "["
						+ gold + "Raidus" + purple + "|" + gold + "WE" + purple
						+ "]" + purple + " -- " + gold
						+ "Finds all LWC protections in selection provided.");
			}
			if (sender.hasPermission("LWCTweaks.Remove")) {
				sender.sendMessage(gold + "/LWCTweaks Remove " + purple + "["
						+ gold + "Raidus" + purple + "|" + gold + "WE" + purple
						+ "]" + purple + " -- " + gold
						+ "Removes all LWC protections in selection provided");
			}
			if (sender.hasPermission("LWCTweaks.reload")) {
				sender.sendMessage(gold + "/LWCTweaks reload" + purple + " -- "
						+ gold + "Reload your config file");
			}
			if (sender.hasPermission("LWCTweaks.CheckDatabase")) {
				sender.sendMessage(gold + "/LWCTweaks Checkdatabase" + purple
						+ " -- " + gold + "Force check the database for old players");
			}
			if (sender.hasPermission("LWCTweaks.PurgeData")) {
				sender.sendMessage(gold + "/LWCTweaks PurgeData" + purple
						+ " -- " + gold
						+ "Delete all player files, will not remove protections");
			}
			// ResetProtections is listed only for ops, while the branch below also accepts the
			// console.
			if (sender.isOp()) {
				sender.sendMessage(gold + "/LWCTweaks ResetProtections"
						+ purple + " -- " + gold
						+ "Delete ALL protections by ALL players in the LWCTweaks Data file.");
			}
		} else if (args.length >= 1) {
			if (args[0].equalsIgnoreCase("Info")) {
				if (sender.hasPermission("LWCTweaks.Info")) {
					// Counts are built by walking every protection LWC loads from its database, so
					// the cost grows with the database size.
					int cPassword = 0;
					int cPrivate = 0;
					int cPublic = 0;
					int cDonation = 0;
					int count = 0;
					for (Protection p : lt.getLWC().getPhysicalDatabase()
							.loadProtections()) {
						// The total counts every protection, including types outside the four
						// checked here. For example, 3 private, 1 password and 2 of another type
						// give a total of 6, while the four category lines add up to only 4.
						count++;
						if (p.getType() == Protection.Type.PASSWORD) {
							cPassword++;
						} else if (p.getType() == Protection.Type.PRIVATE) {
							cPrivate++;
						} else if (p.getType() == Protection.Type.PUBLIC) {
							cPublic++;
						} else if (p.getType() == Protection.Type.DONATION) {
							cDonation++;
						}
					}
					sender.sendMessage(purple + "<>----------<" + gold
							+ "LWCTweaks - Info" + purple + ">----------<>");
					sender.sendMessage(purple + "Private Protections: " + gold
							+ cPrivate);
					sender.sendMessage(purple + "Password Protected Protections: "
							+ gold + cPassword);
					sender.sendMessage(purple + "Public Protections: " + gold
							+ cPublic);
					sender.sendMessage(purple + "Donation Protections: " + gold
							+ cDonation);
					sender.sendMessage(purple + "Total Protections: " + gold
							+ count);
				} else {
					sender.sendMessage(prefix
							+ " You don't have permission to do this!");
				}
			} else if (args[0].equalsIgnoreCase("Find")) {
				if (sender.hasPermission("LWCTweaks.Find")) {
					// With any argument count other than exactly two, Find sends nothing at all.
					if (args.length == 2) {
						// The player is looked up by the sender's name. The console matches no
						// online player, so it gets the "Only a player" reply.
						Player p = Bukkit.getPlayerExact(sender.getName());
						if (p != null) {
							if (args[1].equalsIgnoreCase("WE")) {
								// A null WorldEdit handle means the selection path cannot run, so
								// the sender gets a restart notice instead.
								if (lt.we != null) {
									Selection sel = lt.we.getSelection(p);

									// A player with no cuboid selected gets a null selection here
									// and is told to make one.
									if (sel == null) {
										sender.sendMessage(prefix
												+ " Your WorldEdit selection is empty. Type //wand and select your cuboid area first!");
										return true;
									}
									int protCount = lt.getProts(sel).size();
									sender.sendMessage(prefix + " There are "
											+ purple + protCount + gold
											+ " protections in your WorldEdit selection!");
								} else {
									sender.sendMessage(prefix
											+ " WorldEdit has not been initaited properly. Restart the server to continue.");
								}
							} else {
								try {
									// Input that is not a number, or that overflows an int such as
									// "9999999999", throws NumberFormatException and gets the
									// "provide a number" reply.
									int i = Integer.parseInt(args[1]);
									int protCount = lt.getProts(p, i).size();

									sender.sendMessage(prefix + " There are "
											+ purple + protCount + gold
											+ " protections in a " + purple + i
											+ gold + " radius.");
								} catch (NumberFormatException e) {
									sender.sendMessage(prefix
											+ " You must provid a number.. (0-9)");
								}

							}
						} else {
							sender.sendMessage(prefix
									+ "Only a player can use this command!");
						}
					}
				} else {
					sender.sendMessage(prefix
							+ " You don't have permission to do this!");
				}
			}
			// This starts a new if chain rather than extending the one above. After a Find, the
			// remaining names are still compared, but none of them match.
			if (args[0].equalsIgnoreCase("Remove")) {
				if (sender.hasPermission("LWCTweaks.Remove")) {
					if (args.length == 2) {
						Player p = Bukkit.getPlayerExact(sender.getName());
						if (p != null) {
							if (args[1].equalsIgnoreCase("WE")) {
								if (lt.we != null) {
									Selection sel = lt.we.getSelection(p);
									int protCount = 0;
									if (sel == null) {
										sender.sendMessage(prefix
												+ " Your WorldEdit selection is empty. Type //wand and select your cuboid area first!");
										return true;
									}
									 // The reported count is the number of protections passed to
									 // removeProtection, not a count confirmed after removal.
									 for (Protection prot : lt.getProts(sel)) {
		                                    lt.removeProtection(prot);
		                                    protCount++;
		                                }
									sender.sendMessage(prefix + " Removed "
											+ purple + protCount + gold
											+ " protections from your WorldEdit selection!");
									return true;
								} else {
									sender.sendMessage(prefix
											+ " WorldEdit has not been initaited properly. Restart the server to continue.");
								}
							} else {
								try {
									int i = Integer.parseInt(args[1]);
									
		                                int protCount = 0;
		                                 // The same counting loop as the WorldEdit path, but over
		                                 // the protections that getProts finds around the player
		                                 // within radius i.
		                                 for (Protection prot : lt.getProts(p,i)) {
			                                    lt.removeProtection(prot);
			                                    protCount++;
			                                }
		                                 sender.sendMessage(prefix + " Removed " + purple + protCount + gold + " protections from a " + purple + i + gold + " block radius around you");
		                                 return true;
									
								} catch (NumberFormatException e) {
									sender.sendMessage(prefix
											+ " You must provid number(s).. (0-9)");
								}

							}
						} else {
							sender.sendMessage(prefix
									+ "Only a player can use this command!");
						}
					}
				} else {
					sender.sendMessage(prefix
							+ " You don't have permission to do this!");
				}
			} else if (args[0].equalsIgnoreCase("reload")) {
				if (sender.hasPermission("LWCTweaks.reload")) {
					// saveConfig writes Bukkit's config.yml, not Configuration.yml, so the reload
					// reads the settings as they stand on disk.
					lt.saveConfig();
					lt.reloadConf();
					sender.sendMessage(prefix
							+ " You've successfully reloaded the config file!");
				} else {
					sender.sendMessage(prefix
							+ " You don't have permission to do this!");
				}
			} else if (args[0].equalsIgnoreCase("PurgeData")) {
				if (sender.hasPermission("LWCTweaks.PurgeData")) {
					// The sender's name is passed along with the request; no protections are
					// touched here.
					lt.deleteAllFiles(sender.getName());
					sender.sendMessage(prefix
							+ " You have successfully deleted all player data!");
				} else {
					sender.sendMessage(prefix
							+ " You don't have permission to do this!");
				}
			} else if (args[0].equalsIgnoreCase("CheckDatabase")) {
				if (sender.hasPermission("LWCTweaks.CheckDatabase")) {
					lt.checkFiles();
					sender.sendMessage(prefix + " You've checked the database.");
				} else {
					sender.sendMessage(prefix
							+ " You don't have permission to do this!");
				}
			} else if (args[0].equalsIgnoreCase("ResetProtections")) {
				// This is gated by op status or console rather than a permission node, so no
				// permission grant can enable it for an ordinary player.
				if (sender.isOp() || sender instanceof ConsoleCommandSender) {
					lt.deleteAllProtections(sender.getName());
					sender.sendMessage(prefix
							+ " You have successfully deleted all player rotections!");
				} else {
					sender.sendMessage(prefix
							+ " You don't have permission to do this!");
				}
			}
		}
		// A subcommand name that matches no branch also ends here silently, with no message sent.
		return true;
	}

}
