// Stand-in for a Bukkit server: loads a plug-in jar and runs console lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final CommandSender console = new CommandSender("CONSOLE");
	final PluginManager pluginManager = new PluginManager();
	final Map<String, Player> players = new LinkedHashMap<>();
	final Set<Player> online = new LinkedHashSet<>();
	final Map<String, Object> commands;
	final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public Server(File folder, File jar) throws Exception {
		Bukkit.server = this;
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		commands = (Map<String, Object>) yml.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).newInstance();
		plugin.init(this, new File(folder, "plugins/" + yml.get("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server s = new Server(new File("."), new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
			try {
				if (!line.trim().isEmpty()) s.run(line.trim());
			} catch (Exception e) {
				System.out.println(e);
			}
	}

	/**
	 * Only an online player whose whole name matches, ignoring case, is found. Bukkit's getPlayer
	 * also accepts a partial name.
	 */
	public Player getPlayer(String name) {
		for (Player p : online)
			if (p.getName().equalsIgnoreCase(name)) return p;
		return null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	Player known(String name) {
		Player p = players.get(name.toLowerCase());
		if (p == null) players.put(name.toLowerCase(), p = new Player(name));
		return p;
	}

	public void run(String line) throws Exception {
		String[] w = line.split(" +");
		switch (w[0]) {
		case "join":
			Player p = known(w[1]);
			online.add(p);
			pluginManager.callEvent(new PlayerJoinEvent(p));
			p.played = true;
			break;
		case "quit":
			online.remove(getPlayer(w[1]));
			break;
		case "perm":
			known(w[1]).perms.add(w[2]);
			break;
		case "hurt":
			p = getPlayer(w[1]);
			p.setHealth(p.getHealth() - Integer.parseInt(w[2]));
			p.setFoodLevel(p.getFoodLevel() - Integer.parseInt(w[2]));
			break;
		case "list":
			for (Player o : online)
				System.out.println(o.getName() + " health " + o.getHealth() + "/" + o.getMaxHealth() + " food " + o.getFoodLevel());
			break;
		case "as":
			command(getPlayer(w[1]), Arrays.copyOfRange(w, 2, w.length));
			break;
		default:
			command(console, w);
		}
	}

	/**
	 * The result of onCommand is ignored and plugin.yml aliases are never looked up. Bukkit sends
	 * the command's usage text when onCommand returns false, and it accepts aliases.
	 */
	void command(CommandSender sender, String[] w) {
		String label = w[0].replaceFirst("^/", "");
		if (commands.containsKey(label.toLowerCase()))
			plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(w, 1, w.length));
		else sender.sendMessage("Unknown command");
	}
}
