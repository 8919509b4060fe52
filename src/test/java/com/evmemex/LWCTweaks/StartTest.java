/*
 * Checks start-up behaviour: the hooks into LWC and WorldEdit, the files the plugin creates, the
 * handling of a bad Data file or an outdated config, and disabling when LWC is absent.
 */
package com.evmemex.LWCTweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

import host.ConsoleServer;

public class StartTest {
	@Test
	public void theServerStartsThePluginWithItsFilesAndItAnswersTheConsole() throws Exception {
		ConsoleServer server = Host.start();
		String started = String.join("\n", server.out);
		assertTrue(started.contains("Successfully hooked into LWC."));
		assertTrue(started.contains("Successfully hooked into WorldEdit"));
		assertTrue(Host.CONFIG.exists());
		assertTrue(new File("plugins/LWCTweaks/Data").exists());
		assertTrue(Host.type(server, "lwctweaks").contains("/LWCTweaks ResetProtections"));
	}

	@Test
	public void anUnreadableDataFileIsKeptAsideNotWrittenOver() throws Exception {
		Host.reset();
		// The flow list is never closed, so the file cannot be parsed as YAML.
		Files.write(new File("plugins/LWCTweaks/Data").toPath(), "List: [alice\n".getBytes("UTF-8"));
		Host.type(new ConsoleServer(), "join bob", "quit bob");
		// The bad file is moved aside unchanged, and bob's quit starts a new list.
		assertEquals("List: [alice\n", new String(Files.readAllBytes(new File("plugins/LWCTweaks/Data.unreadable").toPath()), "UTF-8"));
		assertEquals(Arrays.asList("bob"), Host.stored());
	}

	@Test
	public void withoutLwcThePluginDisablesItself() throws Exception {
		Host.reset();
		// Only WorldEdit is made, so LWC is missing, and the commands of a disabled plugin are not
		// found.
		ConsoleServer server = new ConsoleServer("WorldEdit");
		assertTrue(String.join("\n", server.out).contains("LWCTweaks could not find LWC handle"));
		assertFalse(Bukkit.getPluginManager().getPlugin("LWCTweaks").isEnabled());
		assertTrue(Host.type(server, "lwctweaks").contains("Unknown command"));
	}

	@Test
	public void anOutdatedConfigIsReplacedByTheBundledOne() throws Exception {
		ConsoleServer server = Host.start();
		// v0.1 differs from the bundled v1.0. The replacement restores the whole bundled file, so
		// the Debug value set here is lost as well.
		Host.configure("Version", "v0.1", "Debug", true);
		assertTrue(Host.type(server, "reload").contains("Your config file was out of date! You had v0.1"));
		YamlConfiguration config = YamlConfiguration.loadConfiguration(Host.CONFIG);
		assertEquals("v1.0", config.getString("Version"));
		assertFalse(config.getBoolean("Debug"));
	}
}
