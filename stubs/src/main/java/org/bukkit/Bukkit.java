// Stand-in for the Bukkit API: the running server, reached statically.
package org.bukkit;

import org.bukkit.entity.Player;

public class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}
}
