/*
 * Exercises each /LWCTweaks subcommand by typing console lines into a freshly started server. Each
 * test then checks the printed text and how many protections the LWC database still holds per
 * owner. A line starting with "as" runs the command as that player. Any other command line runs as
 * the console, which holds every permission.
 */
package com.evmemex.LWCTweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import host.ConsoleServer;

/** The /LWCTweaks command. */
public class CommandTest {
	@Test
	public void theHelpListsOnlyWhatTheSenderMayUse() throws Exception {
		ConsoleServer server = Host.start();
		// bob is granted only LWCTweaks.Find, so the help must hide the subcommands guarded by
		// other nodes.
		String help = Host.type(server, "join bob", "perm bob LWCTweaks.Find", "as bob lwctweaks");
		assertTrue(help.contains("/LWCTweaks Find"));
		assertFalse(help.contains("/LWCTweaks Info"));
		assertFalse(help.contains("/LWCTweaks ResetProtections"));
	}

	@Test
	public void infoCountsEachTypeAndTheTotal() throws Exception {
		ConsoleServer server = Host.start();
		// Two owners and two worlds give PRIVATE 2, PASSWORD 1, PUBLIC 1 and DONATION 1, a total
		// of 5. The counts therefore span every world and owner.
		String info = Host.type(server, "protect a PRIVATE world 1 64 1", "protect a PRIVATE world 2 64 2",
				"protect a PASSWORD world 3 64 3", "protect b PUBLIC world 4 64 4", "protect b DONATION nether 5 64 5",
				"lwctweaks info");
		assertTrue(info.contains("Private Protections: 2\nPassword Protected Protections: 1\nPublic Protections: 1\n"
				+ "Donation Protections: 1\nTotal Protections: 5"));
	}

	@Test
	public void findAndRemoveByRadius() throws Exception {
		ConsoleServer server = Host.start();
		// op joins at 0 64 0 in world. 1 64 1 is at most 10 off on each axis and 50 64 50 is not,
		// so find and remove each see one protection. "ten" triggers the number check, and the
		// console is refused because it is not a player.
		String out = Host.type(server, "join op op", "protect a PRIVATE world 1 64 1", "protect a PRIVATE world 50 64 50",
				"as op lwctweaks find 10", "as op lwctweaks find ten", "lwctweaks find 10", "as op lwctweaks remove 10");
		assertTrue(out.contains("There are 1 protections in a 10 radius."));
		assertTrue(out.contains("You must provid a number"));
		assertTrue(out.contains("Only a player can use this command!"));
		assertTrue(out.contains("Removed 1 protections from a 10 block radius around you"));
		assertEquals(1, Host.owned("a"));
	}

	@Test
	public void findAndRemoveByWorldEditSelection() throws Exception {
		ConsoleServer server = Host.start();
		// The first find comes before any selection. The box from 0 0 0 to 10 100 10 lies in op's
		// world, so the nether chest at the same coordinates stays out and a keeps two
		// protections.
		String out = Host.type(server, "join op op", "protect a PRIVATE world 1 64 1", "protect a PRIVATE world 50 64 50",
				"protect a PRIVATE nether 1 64 1", "as op lwctweaks find we", "select op 0 0 0 10 100 10", "as op lwctweaks find we", "as op lwctweaks remove we");
		assertTrue(out.contains("Your WorldEdit selection is empty"));
		assertTrue(out.contains("There are 1 protections in your WorldEdit selection!"));
		assertTrue(out.contains("Removed 1 protections from your WorldEdit selection!"));
		assertEquals(2, Host.owned("a"));
	}

	@Test
	public void reloadReadsAChangedConfig() throws Exception {
		ConsoleServer server = Host.start();
		// Written to disk after start, so only the reload can pick the new values up.
		Host.configure("Debug", true, "Time before unlock", 7);
		String out = Host.type(server, "lwctweaks reload");
		assertTrue(out.contains("Unlocking chests after 7 days of player inactivity."));
		assertTrue(out.contains("You've successfully reloaded the config file!"));
	}

	@Test
	public void purgeDataDeletesTheFileAndPluginAndListenersKeepOneList() throws Exception {
		ConsoleServer server = Host.start();
		// After purgedata, dave's quit writes a Data file with dave alone, and the check then
		// unlocks him. So the purge cleared the list that the listeners and the checker use, not
		// just the file.
		Host.type(server, "join carl", "quit carl", "lwctweaks purgedata");
		assertFalse(new File("plugins/LWCTweaks/Data").exists());
		Host.type(server, "join dave", "quit dave");
		assertEquals(Arrays.asList("dave"), Host.stored());
		Host.type(server, "seen dave 40", "protect dave PRIVATE world 1 64 1", "lwctweaks checkdatabase");
		assertEquals(0, Host.owned("dave"));
	}

	@Test
	public void resetProtectionsRemovesThoseOfListedPlayersForOpsOnly() throws Exception {
		ConsoleServer server = Host.start();
		// alice is listed because she joined and quit. zed never joined, so resetprotections
		// leaves his chest.
		Host.type(server, "join alice", "quit alice", "protect alice PRIVATE world 1 64 1", "protect alice PUBLIC world 2 64 2",
				"protect zed PRIVATE world 3 64 3", "join bob");
		assertTrue(Host.type(server, "as bob lwctweaks resetprotections").contains("You don't have permission"));
		assertEquals(2, Host.owned("alice"));
		Host.type(server, "lwctweaks resetprotections");
		assertEquals(0, Host.owned("alice"));
		assertEquals(1, Host.owned("zed"));
	}
}
