// Stand-in for the Bukkit API: not the real Bukkit, only what the plug-in calls.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
	Map<?, ?> root = Map.of();

	// A dotted path ("conn-db.Host") walks the nested sections; an absent path gives null.
	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}
}
