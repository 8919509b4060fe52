/*
 * Runs a local HTTP server and points the JVM's http proxy at it, so the update check and Metrics
 * reach it whatever host they name. Every request is answered with an RSS feed whose title is
 * feedVersion. POST bodies are recorded in posts.
 */
package com.evmemex.LWCTweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import host.ConsoleServer;

/** The update check and the statistics, which reach a local server through the JVM's HTTP proxy setting. */
public class NetworkTest {
	/**
	 * Synchronized, like the volatile feedVersion, because the handler runs on the HTTP server's
	 * own thread.
	 */
	private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
	private volatile String feedVersion;
	private HttpServer web;

	@Before
	public void listen() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the proxy setting.
		web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/", exchange -> {
			byte[] body = ("<rss><channel><item><title>" + feedVersion + "</title></item></channel></rss>").getBytes("UTF-8");
			if (exchange.getRequestMethod().equals("POST")) {
				posts.add(exchange.getRequestURI() + " " + new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		web.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(web.getAddress().getPort()));
	}

	@After
	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		web.stop(0);
	}

	@Test
	public void anOpIsToldOfAHigherVersionOnly() throws Exception {
		feedVersion = "v9.9";
		ConsoleServer server = Host.start("Allow Update Checks", true);
		// The ticks let the scheduled update check run before the op joins. v9.9 is higher than
		// the plugin's v1.0, and v1.0 is not.
		server.tick(100);
		assertTrue(Host.type(server, "join alice op").contains("There is an update available for LWCTweaks."));
		feedVersion = "v1.0";
		server = Host.start("Allow Update Checks", true);
		server.tick(100);
		assertFalse(Host.type(server, "join alice op").contains("There is an update available"));
	}

	@Test
	public void statisticsArePostedUnlessOptedOut() throws Exception {
		// The metrics task has a delay of 0, so one tick makes exactly one post.
		Host.start("Use Metrics", true).tick(1);
		assertEquals(1, posts.size());
		assertTrue(posts.get(0).startsWith("http://report.mcstats.org/plugin/LWCTweaks "));
		assertTrue(posts.get(0).contains("&version=1.0&Number+of+Channels%7E%7EChannel%28s%29=0"));
		// reset wipes the plugins folder, so the opt-out file must be written after it and before
		// the next server starts.
		Host.reset("Use Metrics", true);
		YamlConfiguration metrics = new YamlConfiguration();
		metrics.set("opt-out", true);
		metrics.save(new File("plugins/PluginMetrics/config.yml"));
		new ConsoleServer().tick(1);
		assertEquals(1, posts.size());
	}
}
