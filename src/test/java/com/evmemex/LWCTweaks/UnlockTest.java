/*
 * Checks how protections of players away too long are unlocked, both by the periodic check and by
 * the checkdatabase command. It also covers how the world list, online ops, and the Remove and
 * Decay settings shape the unlock. "seen" backdates a player's last play by that many days.
 */
package com.evmemex.LWCTweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import host.ConsoleServer;

/** The unlock of players away longer than "Time before unlock", and the rules it rests on. */
public class UnlockTest {
	@Test
	public void thePeriodicCheckUnlocksPlayersAwayTooLong() throws Exception {
		ConsoleServer server = Host.start("Time between checks", 1);
		// alice was seen 40 days ago and bob 1 day ago. 60 * 20 = 1200 ticks is one minute of
		// server time.
		Host.type(server, "join alice", "quit alice", "seen alice 40", "protect alice PRIVATE world 1 64 1",
				"join bob", "quit bob", "seen bob 1", "protect bob PRIVATE world 2 64 2");
		server.tick(60 * 20);
		assertEquals(0, Host.owned("alice"));
		assertEquals(1, Host.owned("bob"));
		Host.type(server, "join carl");
		// alice left the stored list once unlocked. carl only joined, and a join stores no one.
		assertEquals(Arrays.asList("bob"), Host.stored());
	}

	@Test
	public void onlyListedWorldsUnlockRemoveClearsTheBlockAndOnlineOpsAreSkipped() throws Exception {
		ConsoleServer server = Host.start("Fun Stuff.Remove", true);
		// With Remove, the unlocked chest at world 1 64 1 is set to AIR. The nether chest
		// survives, so nether is not among the worlds checked. carl is online and op when the
		// check runs.
		String out = Host.type(server, "join alice", "quit alice", "seen alice 40",
				"protect alice PRIVATE world 1 64 1", "protect alice PRIVATE nether 1 64 1",
				"join carl", "quit carl", "seen carl 40", "protect carl PRIVATE world 2 64 2", "join carl op",
				"lwctweaks checkdatabase");
		assertEquals(1, Host.owned("alice"));
		assertTrue(out.contains("[block] world 1 64 1: AIR"));
		assertEquals(1, Host.owned("carl"));
	}

	@Test
	public void withNoPeriodOneCheckRunsAtStartup() throws Exception {
		ConsoleServer server = Host.start();
		Host.type(server, "join alice", "quit alice", "seen alice 40", "protect alice PRIVATE world 1 64 1");
		// With a period of 0 after the reload, a minute of ticks shows one check only.
		Host.configure("Time between checks", 0, "Debug", true);
		Host.type(server, "reload");
		server.tick(60 * 20);
		assertEquals(0, Host.owned("alice"));
		assertEquals(1, server.out.stream().filter(line -> line.endsWith("Checking database...")).count());
	}

	@Test
	public void checkDatabaseUnlocksAtOnceAndNeedsItsNode() throws Exception {
		ConsoleServer server = Host.start();
		Host.type(server, "join alice", "quit alice", "seen alice 40", "protect alice PRIVATE world 1 64 1", "join bob");
		// bob lacks the node, while the console has every permission.
		assertTrue(Host.type(server, "as bob lwctweaks checkdatabase").contains("You don't have permission"));
		assertEquals(1, Host.owned("alice"));
		assertTrue(Host.type(server, "lwctweaks checkdatabase").contains("You've checked the database."));
		assertEquals(0, Host.owned("alice"));
	}

	@Test
	public void decayZeroRemovesNothingAndDecayHundredRemovesAll() throws Exception {
		// Decay 0 leaves alice's chest. Decay 100, after the plugin's own reload command, removes
		// bob's.
		ConsoleServer server = Host.start("Fun Stuff.Decay", 0);
		Host.type(server, "join alice", "quit alice", "seen alice 40", "protect alice PRIVATE world 1 64 1",
				"lwctweaks checkdatabase");
		assertEquals(1, Host.owned("alice"));
		Host.configure("Fun Stuff.Decay", 100);
		Host.type(server, "lwctweaks reload", "join bob", "quit bob", "seen bob 40", "protect bob PRIVATE world 2 64 2",
				"lwctweaks checkdatabase");
		assertEquals(0, Host.owned("bob"));
	}
}
