/*
 * Checks the plugin's login, join and quit handling through typed console lines: which players end
 * up on the stored list, who is kicked and who is messaged.
 */
package com.evmemex.LWCTweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.junit.Test;

import host.ConsoleServer;

/** What the plug-in does as players log in, join and quit. */
public class ListenerTest {
	@Test
	public void quitStoresAPlayerUnlessIgnoredAndJoinTakesHimOff() throws Exception {
		ConsoleServer server = Host.start();
		// bob holds LWCTweaks.ignore, so only alice is stored, and her next join removes her.
		Host.type(server, "join alice", "quit alice", "join bob", "perm bob LWCTweaks.ignore", "quit bob");
		assertEquals(Arrays.asList("alice"), Host.stored());
		Host.type(server, "join alice");
		assertEquals(Collections.emptyList(), Host.stored());
	}

	@Test
	public void aLoginIsKickedWhileUploading() throws Exception {
		ConsoleServer server = Host.start();
		((LWCTweaks) Bukkit.getPluginManager().getPlugin("LWCTweaks")).isUploading = true;
		// isUploading is set directly on the running plugin, so the login is refused and the
		// console server prints the kick.
		assertTrue(Host.type(server, "join alice").contains("[kick alice] LWCTweaks is uploading protections"));
	}

	@Test
	public void onlyOpsAreWarnedOfCheckAllProtections() throws Exception {
		ConsoleServer server = Host.start("Check All Protections", true);
		String out = Host.type(server, "join alice", "join bob op");
		assertFalse(out.contains("[to alice]"));
		assertTrue(out.contains("[to bob] [LWCTweaks]Please set Check All Protections to FALSE"));
	}

	@Test
	public void theLoginMessageGoesOnlyToPlayersAwayTooLong() throws Exception {
		ConsoleServer server = Host.start("Fun Stuff.Login Message", true);
		// Only alice, last seen 40 days ago rather than 1, may receive the message.
		String out = Host.type(server, "seen alice 40", "seen bob 1", "join alice", "join bob");
		assertTrue(out.contains("[to alice] [LWCTweaks]You've been away for too long"));
		assertFalse(out.contains("[to bob]"));
	}

	@Test
	public void uploadStoresTheOwnersOfProtectionsLessIgnoredPlayers() throws Exception {
		ConsoleServer server = Host.start();
		Host.type(server, "join dave", "quit dave", "seen alice 1", "seen carl 1", "protect alice PRIVATE world 1 64 1",
				"protect carl PRIVATE world 2 64 2");
		// dave is listed from his quit but owns nothing. The upload therefore replaces the list
		// with the owners of protections, which is only alice once carl is ignored.
		Host.configure("Upload All Protections", true, "Ignored Players", Arrays.asList("carl"));
		Host.type(server, "reload");
		assertEquals(Arrays.asList("alice"), Host.stored());
	}
}
