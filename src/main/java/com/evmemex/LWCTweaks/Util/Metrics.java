/*
 * Gathers a guid, the plugin version and the current value of every plotter into a form-encoded
 * body and POSTs it to the statistics server. The constructor loads or creates the config.
 * createGraph and Graph.addPlotter build the list that post walks. start schedules post on an
 * asynchronous timer, so each getValue runs off the main thread at the moment of posting. start
 * does not consult isOptOut; whoever calls start decides that.
 */
package com.evmemex.LWCTweaks.Util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Usage statistics: a guid, the plugin's version and each graph's plotter values, posted to the
 * statistics server. "plugins/PluginMetrics/config.yml" holds the guid and the opt-out switch.
 */
public class Metrics
{
	private Plugin plugin;
	private YamlConfiguration config;
	private List<Graph> graphs = new ArrayList<Graph>();

	/**
	 * The config file is written on first use, opted in and with a new guid.
	 */
	public Metrics(Plugin plugin) throws IOException
	{
		this.plugin = plugin;
		// getParentFile of the plugin's data folder is the plugins folder, so every plugin using
		// this class shares one guid and one opt-out switch.
		File file = new File(new File(plugin.getDataFolder().getParentFile(), "PluginMetrics"), "config.yml");
		config = new YamlConfiguration();
		if(file.exists())
		{
			config.load(file);
		}
		else
		{
			config.set("opt-out", false);
			config.set("guid", UUID.randomUUID().toString());
			config.save(file);
		}
	}

	public boolean isOptOut()
	{
		return config.getBoolean("opt-out");
	}

	public Graph createGraph(String name)
	{
		Graph graph = new Graph(name);
		graphs.add(graph);
		return graph;
	}

	/**
	 * Posts now and then every 15 minutes, off the main thread; a failed post is logged.
	 */
	public void start()
	{
		// A delay of 0 posts on the first tick; the period is 15 * 60 * 20 = 18000 ticks at 20
		// ticks a second.
		Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, new Runnable()
		{
			public void run()
			{
				try
				{
					post();
				}
				catch (IOException e)
				{
					Bukkit.getLogger().log(Level.WARNING, "[Metrics] Could not post the statistics: " + e);
				}
			}
		}, 0, 15 * 60 * 20);
	}

	private void post() throws IOException
	{
		PluginDescriptionFile description = plugin.getDescription();
		StringBuilder data = new StringBuilder("guid=" + encode(config.getString("guid")) + "&version=" + encode(description.getVersion()));
		for (Graph graph : graphs)
		{
			for (Plotter plotter : graph.plotters)
			{
				// The key is encoded whole, so graph "Number of Channels" with plotter
				// "Channel(s)" becomes Number+of+Channels%7E%7EChannel%28s%29. The int value is
				// appended as plain decimal and needs no encoding.
				data.append('&').append(encode(graph.name + "~~" + plotter.name)).append('=').append(plotter.getValue());
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://report.mcstats.org/plugin/" + encode(description.getName())).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(data.toString().getBytes("UTF-8"));
		out.close();
		// getResponseCode sends the request and waits for the status. Any code other than 200
		// becomes an IOException, which the task in start logs.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
		{
			throw new IOException("The statistics server answered " + connection.getResponseCode());
		}
	}

	/**
	 * UTF-8 is always supported, so the declared IOException is in practice never thrown here.
	 */
	private static String encode(String text) throws IOException
	{
		return URLEncoder.encode(text, "UTF-8");
	}

	public static class Graph
	{
		private String name;
		private List<Plotter> plotters = new ArrayList<Plotter>();

		/**
		 * Private, so a Graph only comes from createGraph and is therefore always in the list that
		 * post reads.
		 */
		private Graph(String name)
		{
			this.name = name;
		}

		public void addPlotter(Plotter plotter)
		{
			plotters.add(plotter);
		}
	}

	public abstract static class Plotter
	{
		private String name;

		public Plotter(String name)
		{
			this.name = name;
		}

		public abstract int getValue();
	}
}
