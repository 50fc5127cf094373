// Stand-in for the Bukkit API: not the real Bukkit, only what the plug-in calls.
package org.bukkit;

public class World {
	final String name;

	World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
