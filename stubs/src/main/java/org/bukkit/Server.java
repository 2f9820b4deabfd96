// Stand-in for the Bukkit server, not the real one: loads plugins/*.jar from its working folder,
// reads console lines from standard input and prints what the console and the players see.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final World world = new World();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = new CommandSender();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Player> players = new ArrayList<>();
	private final Set<String> ops = new HashSet<>();

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			server.console(line);
		}
		server.stop();
	}

	/** Creates the main class that the loader's plugin.yml names and enables it. */
	public JavaPlugin load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description);
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	public void console(String line) {
		String[] words = line.split(" ", 3);
		if (words[0].equals("join")) {
			Player player = new Player(this, words[1]);
			players.add(player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("op")) {
			ops.add(words[1]);
		} else if (words[0].equals("chat")) {
			players.stream().filter(p -> p.getName().equals(words[1])).findFirst().ifPresent(p -> p.chat(words[2]));
		} else if (!line.isBlank()) {
			dispatchCommand(console, line);
		}
	}

	/** Runs the command with the plug-in that declares it and shows its usage when it returns false. */
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		String name = words[0].toLowerCase();
		for (JavaPlugin plugin : plugins) {
			Map<String, Object> command = plugin.getDescription().getCommands().get(name);
			if (command != null) {
				if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))
						&& command.get("usage") != null) {
					sender.sendMessage(command.get("usage").toString().replace("<command>", words[0]));
				}
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}

	public void stop() {
		plugins.forEach(JavaPlugin::onDisable);
	}

	/**
	 * Every online player and the console get the message and nothing is returned, whereas
	 * Bukkit's broadcastMessage sends only to users with the bukkit.broadcast.user permission and
	 * returns how many received it.
	 */
	public void broadcastMessage(String message) {
		players.forEach(player -> player.sendMessage(message));
		console.sendMessage(message);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public World getWorld() {
		return world;
	}

	/**
	 * The mutable list itself comes back, so Player.kickPlayer removes from it directly; Bukkit
	 * gives a view of the online players instead.
	 */
	public List<Player> getOnlinePlayers() {
		return players;
	}

	public boolean isOp(String name) {
		return ops.contains(name);
	}
}
