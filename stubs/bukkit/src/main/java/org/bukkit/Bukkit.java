// Stand-in for the Bukkit API: not the real Bukkit, only what the plug-in calls.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	public static void broadcast(String message, String permission) {
		server.broadcast(message, permission);
	}
}
