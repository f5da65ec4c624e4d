// Stand-in for the Bukkit API: the console or a player, keeping and printing the messages sent to it.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommandSender {
	final String name;
	public final Set<String> perms = new HashSet<>();
	public final List<String> messages = new ArrayList<>();

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String msg) {
		messages.add(msg);
		System.out.println(this instanceof org.bukkit.entity.Player ? "[" + name + "] " + msg : msg);
	}

	public boolean hasPermission(String node) {
		return perms.contains(node);
	}
}
