// Stand-in for the Bukkit server: not the real Bukkit. It holds the online players and worlds the
// plug-in asks for, loads plugins/*.jar as a server does and reads console lines from standard
// input until "stop":
//   join NAME [WORLD X Y Z [YAW PITCH]]   the player comes online
//   op NAME                              the player gets every permission
//   NAME: pr ...                         the player types a command
//   pr ...                               the console types a command
// What each sender receives, kicks and teleports are printed, colour codes left out.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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

public class Server {
	private final Map<String, World> worlds = new HashMap<>();
	private final List<Player> players = new ArrayList<>();
	private final Set<String> ops = new HashSet<>();
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	// The console holds every permission.
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("[to console] " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	public Server() {
		Bukkit.server = this;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	// An online player: the one of that name, ignoring case, else the first whose name begins so.
	public Player getPlayer(String name) {
		for (Player player : players) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		for (Player player : players) {
			if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
				return player;
			}
		}
		return null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	// To every online player holding the permission, and the console.
	void broadcast(String message, String permission) {
		for (Player player : players) {
			if (player.hasPermission(permission)) {
				player.sendMessage(message);
			}
		}
		console.sendMessage(message);
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	public void quit(Player player) {
		players.remove(player);
	}

	public static void print(String text) {
		System.out.println(text.replaceAll("\u00a7.", ""));
	}

	// Loads a plug-in jar (or a folder of its classes and plugin.yml) and enables it.
	public JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File("plugins", description.getName()));
		plugin.onEnable();
		plugins.add(plugin);
		return plugin;
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
		plugins.clear();
	}

	// Runs a command line (without the slash) for the sender; an executor's false shows the usage.
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		for (JavaPlugin plugin : plugins) {
			Map<String, Object> command = plugin.getDescription().getCommands().get(words[0].toLowerCase());
			if (command != null) {
				try {
					if (!plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], args)) {
						sender.sendMessage(String.valueOf(command.get("usage")));
					}
				} catch (RuntimeException e) {
					sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
					e.printStackTrace();
				}
				return;
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
	}

	// Handles one console line; false once it was "stop".
	public boolean command(String line) {
		String[] words = line.trim().split(" +");
		if (words[0].equals("stop")) {
			stop();
			return false;
		} else if (words[0].equals("join") && words.length > 1) {
			World world = worlds.computeIfAbsent(words.length > 2 ? words[2] : "world", World::new);
			double[] at = { 0, 64, 0, 0, 0 };
			for (int i = 3; i < words.length && i < 8; i++) {
				at[i - 3] = Double.parseDouble(words[i]);
			}
			players.removeIf(player -> player.getName().equalsIgnoreCase(words[1]));
			Player player = new Player(this, words[1], new Location(world, at[0], at[1], at[2], (float) at[3], (float) at[4]));
			players.add(player);
			print(words[1] + " joined the game");
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("op") && words.length > 1) {
			ops.add(words[1].toLowerCase());
			print(words[1] + " is now an operator");
		} else if (words[0].endsWith(":")) {
			String name = words[0].substring(0, words[0].length() - 1);
			Player player = getPlayer(name);
			if (player == null) {
				print(name + " is not online");
			} else {
				dispatch(player, line.substring(line.indexOf(':') + 1));
			}
		} else if (!line.isBlank()) {
			dispatch(console, line);
		}
		return true;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			try {
				server.load(jar);
			} catch (Exception e) {
				System.out.println("Could not load " + jar + ":");
				e.printStackTrace();
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line = in.readLine();
		while (line != null && server.command(line)) {
			line = in.readLine();
		}
	}
}
