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

	// As the real server prints it: the plug-in strips this wrapper to store the name.
	@Override
	public String toString() {
		return "CraftWorld{name=" + name + "}";
	}
}
