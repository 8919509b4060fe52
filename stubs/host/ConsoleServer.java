// Stand-in for a Bukkit server (the host), written for LWCTweaks: a console server that makes the LWC and
// WorldEdit replacements, loads LWCTweaks from its plugin.yml and reads the console lines that the README lists.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

import com.griefcraft.lwc.LWCPlugin;
import com.griefcraft.model.Protection;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

public class ConsoleServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {
	/** All that was printed: messages, log lines and block changes, colour codes stripped. */
	public final List<String> out = Collections.synchronizedList(new ArrayList<String>());
	private final Logger logger = Logger.getAnonymousLogger();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final List<Hook> hooks = new ArrayList<Hook>();
	private final List<Task> tasks = new ArrayList<Task>();
	private final Map<String, Human> players = new LinkedHashMap<String, Human>();
	private final Map<String, Land> worlds = new HashMap<String, Land>();
	private long now;

	/** names: the replacements to make, "LWC" and "WorldEdit"; none named makes both. */
	public ConsoleServer(String... names) throws Exception {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		Bukkit.setServer(this);
		new File("plugins").mkdirs();
		List<String> wanted = Arrays.asList(names);
		if (wanted.isEmpty() || wanted.contains("LWC")) {
			enable(new LWCPlugin());
		}
		if (wanted.isEmpty() || wanted.contains("WorldEdit")) {
			enable(new WorldEditPlugin());
		}
		load();
	}

	public static void main(String[] args) throws Exception {
		final ConsoleServer server = new ConsoleServer(args);
		Thread clock = new Thread(() -> {
			try {
				while (true) {
					server.tick(1);
					Thread.sleep(50);
				}
			} catch (InterruptedException e) {
				return;
			}
		});
		clock.setDaemon(true);
		clock.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.handle(line)) {
		}
		if (line == null) {
			server.handle("stop");
		}
	}

	/** Loads the plug-in that plugin.yml on the class path names, as a server loads a jar. */
	private void load() throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		enable((JavaPlugin) Class.forName(description.getMain()).newInstance());
	}

	private void enable(JavaPlugin plugin) {
		plugins.add(plugin);
		plugin.setEnabled(true);
	}

	/** Reads one console line; false once the server has stopped. */
	public synchronized boolean handle(String line) {
		String[] a = line.trim().split("\\s+");
		try {
			switch (a[0]) {
			case "":
				break;
			case "join":
				join(player(a[1]), a.length > 2 && a[2].equalsIgnoreCase("op"));
				break;
			case "quit":
				call(new PlayerQuitEvent(player(a[1])));
				player(a[1]).online = false;
				player(a[1]).lastPlayed = System.currentTimeMillis();
				break;
			case "seen":
				player(a[1]).online = false;
				player(a[1]).lastPlayed = System.currentTimeMillis() - Long.parseLong(a[2]) * 24 * 60 * 60 * 1000;
				break;
			case "tp":
				player(a[1]).location = at(getWorld(a[2]), a, 3);
				break;
			case "perm":
				player(a[1]).nodes.add(a[2].toLowerCase());
				break;
			case "as":
				command(player(a[1]), Arrays.copyOfRange(a, 2, a.length));
				break;
			case "protect":
				((LWCPlugin) getPlugin("LWC")).getLWC().getPhysicalDatabase().registerProtection(
						Protection.Type.valueOf(a[2].toUpperCase()), a[3], a[1], (int) d(a[4]), (int) d(a[5]), (int) d(a[6]));
				getWorld(a[3]).getBlockAt((int) d(a[4]), (int) d(a[5]), (int) d(a[6])).setType(Material.CHEST);
				break;
			case "select":
				World world = player(a[1]).getWorld();
				((WorldEditPlugin) getPlugin("WorldEdit")).setSelection(player(a[1]),
						new CuboidSelection(world, at(world, a, 2), at(world, a, 5)));
				break;
			case "reload":
				Plugin old = getPlugin("LWCTweaks");
				disablePlugin(old);
				plugins.remove(old);
				load();
				break;
			case "stop":
				for (JavaPlugin p : plugins) {
					disablePlugin(p);
				}
				print("Server stopped.");
				return false;
			default:
				command(this, a);
			}
		} catch (Exception e) {
			print("Error: " + (e.getCause() != null ? e.getCause() : e));
		}
		return true;
	}

	private void join(Human player, boolean op) throws Exception {
		player.op |= op;
		PlayerLoginEvent login = new PlayerLoginEvent(player);
		call(login);
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			print("[kick " + player.name + "] " + login.getKickMessage());
			return;
		}
		player.online = true;
		if (player.location == null) {
			player.location = new Location(getWorld("world"), 0, 64, 0);
		}
		call(new PlayerJoinEvent(player));
	}

	private void command(CommandSender sender, String[] words) {
		for (JavaPlugin p : plugins) {
			PluginCommand command = p.getCommand(words[0]);
			if (command != null && p.isEnabled()) {
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		print("Unknown command: " + words[0]);
	}

	/** Calls the enabled plug-ins' @EventHandler methods for this event, in priority order. */
	private void call(Object event) throws Exception {
		List<Hook> due = new ArrayList<Hook>();
		for (Hook hook : hooks) {
			if (hook.plugin.isEnabled() && hook.method.getParameterTypes()[0].isInstance(event)) {
				due.add(hook);
			}
		}
		Collections.sort(due, Comparator.comparing((Hook h) -> h.method.getAnnotation(EventHandler.class).priority()));
		for (Hook hook : due) {
			hook.method.invoke(hook.listener, event);
		}
	}

	/** Advances the clock by n ticks (20 a second), running each task that falls due. */
	public synchronized void tick(int n) {
		for (int i = 0; i < n; i++) {
			now++;
			for (Task task : new ArrayList<Task>(tasks)) {
				if (task.plugin.isEnabled() && task.next <= now) {
					task.next += task.period;
					task.run.run();
				}
			}
		}
	}

	private Human player(String name) {
		if (!players.containsKey(name)) {
			players.put(name, new Human(name));
		}
		return players.get(name);
	}

	private static double d(String number) {
		return Double.parseDouble(number);
	}

	private static Location at(World world, String[] a, int i) {
		return new Location(world, d(a[i]), d(a[i + 1]), d(a[i + 2]));
	}

	private void print(String text) {
		String plain = text.replaceAll("\u00a7.", "");
		out.add(plain);
		System.out.println(plain);
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		return players.containsKey(name) ? players.get(name) : new Human(name);
	}

	public OfflinePlayer[] getOfflinePlayers() {
		return players.values().toArray(new OfflinePlayer[0]);
	}

	public Player getPlayerExact(String name) {
		Human player = players.get(name);
		return player != null && player.online ? player : null;
	}

	public World getWorld(String name) {
		if (!worlds.containsKey(name)) {
			worlds.put(name, new Land(name));
		}
		return worlds.get(name);
	}

	public Plugin getPlugin(String name) {
		for (JavaPlugin p : plugins) {
			if (p.getDescription().getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				hooks.add(new Hook(plugin, listener, method));
			}
		}
	}

	/**
	 * Bukkit's disablePlugin also cancels the plugin's tasks and unregisters its listeners. Here
	 * only the enabled flag changes; the hooks and tasks stay in their lists, and call and tick
	 * skip those of a disabled plugin.
	 */
	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
	}

	/** The clock runs every task on its own thread, which stands for the main thread too. */
	public BukkitTask runTaskTimer(Plugin plugin, Runnable run, long delay, long period) {
		return runTaskTimerAsynchronously(plugin, run, delay, period);
	}

	/**
	 * Unlike Bukkit, which runs an asynchronous task on a worker thread, every task here runs
	 * inside tick. tick is synchronized with handle, so tasks never overlap console lines.
	 */
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable run, long delay, long period) {
		Task task = new Task(plugin, run, now + delay, Math.max(period, 1));
		tasks.add(task);
		return task;
	}

	public void sendMessage(String message) {
		print(message);
	}

	public String getName() {
		return "CONSOLE";
	}

	public boolean hasPermission(String node) {
		return true;
	}

	public boolean isOp() {
		return true;
	}

	private static class Hook {
		final Plugin plugin;
		final Listener listener;
		final Method method;

		Hook(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}

	private static class Task implements BukkitTask {
		final Plugin plugin;
		final Runnable run;
		final long period;
		long next;

		Task(Plugin plugin, Runnable run, long next, long period) {
			this.plugin = plugin;
			this.run = run;
			this.next = next;
			this.period = period;
		}
	}

	/** A player: an op holds every node, anybody else only the nodes granted to him. */
	private class Human implements Player {
		final String name;
		final Set<String> nodes = new HashSet<String>();
		boolean op, online;
		long lastPlayed;
		Location location;

		Human(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public Player getPlayer() {
			return online ? this : null;
		}

		public long getLastPlayed() {
			return lastPlayed;
		}

		public boolean isOp() {
			return op;
		}

		public void sendMessage(String message) {
			print("[to " + name + "] " + message);
		}

		public boolean hasPermission(String node) {
			return op || nodes.contains(node.toLowerCase());
		}

		public Location getLocation() {
			return location;
		}

		public World getWorld() {
			return location.getWorld();
		}
	}

	/** A world of blocks, air where nothing was set. */
	private class Land implements World {
		final String name;
		final Map<String, Material> blocks = new HashMap<String, Material>();

		Land(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public Block getBlockAt(int x, int y, int z) {
			final String at = x + " " + y + " " + z;
			return new Block() {
				public Material getType() {
					return blocks.containsKey(at) ? blocks.get(at) : Material.AIR;
				}

				public void setType(Material type) {
					blocks.put(at, type);
					print("[block] " + name + " " + at + ": " + type);
				}
			};
		}
	}
}
