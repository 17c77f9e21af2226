/*
 * Unlike the server API, where Server is an interface implemented by the game server, this is a
 * concrete class with its own main loop.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the game server, not a rebuild of it: loads one plug-in from the plugin.yml of the
 * jar (or folder) it is started with, holds two worlds of blocks and one player, Steve, and turns
 * the lines typed on standard input into commands and events (see README.md).
 */
public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler(this);
	private final Map<String, World> worlds = new HashMap<>();
	private final Player player;
	private final CommandSender console = new CommandSender(this, "CONSOLE");
	private final JavaPlugin plugin;
	private final Set<String> commands;

	@SuppressWarnings("unchecked")
	public Server(File jar, File base) throws Exception {
		worlds.put("world", new World("world"));
		worlds.put("world_nether", new World("world_nether"));
		player = new Player(this, "Steve", worlds.get("world"));
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		commands = ((Map<String, Object>) description.get("commands")).keySet();
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(base, "plugins/" + description.get("name")));
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]), new File("."));
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
			if (!line.isBlank())
				server.line(line);
		server.stop();
	}

	public synchronized void enable() {
		plugin.onEnable();
	}

	public synchronized void stop() {
		plugin.onDisable();
		scheduler.shutdown();
	}

	/** One typed line: a command of Steve's (/tc ...) or of the console (tc ...), or a change to the world. */
	public synchronized void line(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "place":
				Block block = block(words, words.length > 6 ? words[6] : null);
				int id = Integer.parseInt(words[4]);
				if (Material.byId(id) == null) {
					System.out.println("Unknown block id.");
					return;
				}
				block.setTypeId(id);
				block.setData(Byte.parseByte(words.length > 5 ? words[5] : "0"));
				break;
			case "click":
				block = block(words, null);
				// An air block gives RIGHT_CLICK_BLOCK with a null block here; in the server API a
				// click with no block comes as RIGHT_CLICK_AIR.
				PlayerInteractEvent click = new PlayerInteractEvent(player, block.getTypeId() == 0 ? null : block, Action.RIGHT_CLICK_BLOCK);
				pluginManager.callEvent(click);
				if (click.isCancelled())
					System.out.println("The click was cancelled.");
				break;
			case "break":
				block = block(words, null);
				BlockBreakEvent breaking = new BlockBreakEvent(block);
				pluginManager.callEvent(breaking);
				if (!breaking.isCancelled())
					block.setTypeId(0);
				System.out.println(breaking.isCancelled() ? "The break was cancelled." : "The block broke.");
				break;
			case "redstone":
				block = block(words, null);
				BlockRedstoneEvent redstone = new BlockRedstoneEvent(block, block.getTypeId() == 76 ? 15 : 0, Integer.parseInt(words[4]));
				pluginManager.callEvent(redstone);
				int torch = redstone.getNewCurrent() > 0 ? 76 : 75;
				if ((block.getTypeId() == 75 || block.getTypeId() == 76) && block.getTypeId() != torch) {
					byte data = block.getData();
					block.setTypeId(torch);
					block.setData(data);
				}
				break;
			case "block":
				block = block(words, words.length > 4 ? words[4] : null);
				System.out.println(block.getType() + " " + block.getTypeId() + ":" + block.getData());
				break;
			case "op":
			case "deop":
				player.op = words[0].equals("op");
				break;
			case "perm":
				player.permissions.add(words[1]);
				break;
			default:
				CommandSender sender = words[0].startsWith("/") ? player : console;
				String name = words[0].substring(sender == player ? 1 : 0);
				// The return value of onCommand is ignored here; the server API sends the
				// command's usage text from plugin.yml when onCommand returns false.
				if (commands.contains(name))
					plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, 1, words.length));
				else
					System.out.println("Unknown line: " + line);
			}
		} catch (Exception e) {
			System.out.println("Error: " + (e instanceof InvocationTargetException ? e.getCause() : e));
		}
	}

	private Block block(String[] words, String world) {
		return (world == null ? player.getWorld() : worlds.get(world)).getBlockAt(Integer.parseInt(words[1]),
				Integer.parseInt(words[2]), Integer.parseInt(words[3]));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Player getPlayer(String name) {
		return player.getName().equals(name) ? player : null;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}
}
