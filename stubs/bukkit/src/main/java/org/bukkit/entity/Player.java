// Stand-in for the Bukkit API: not the real Bukkit, only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private Location location;

	public Player(Server server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		Server.print("[to " + name + "] " + message);
	}

	// plugin.yml declares no permissions, so operators hold them all and other players none.
	public boolean hasPermission(String permission) {
		return server.isOp(name);
	}

	public Location getLocation() {
		return location;
	}

	public boolean teleport(Location location) {
		this.location = location;
		Server.print(name + " teleported to " + location);
		return true;
	}

	public void kickPlayer(String message) {
		server.quit(this);
		Server.print(name + " was kicked: " + message);
	}
}
