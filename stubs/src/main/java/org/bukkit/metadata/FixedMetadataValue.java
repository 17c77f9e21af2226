package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the server API type of this name: only what the plug-in calls. */
public class FixedMetadataValue implements MetadataValue {
	private final Object value;

	public FixedMetadataValue(JavaPlugin owner, Object value) {
		this.value = value;
	}

	public boolean asBoolean() {
		// Unlike the API, nonzero numbers give false.
		return Boolean.parseBoolean(String.valueOf(value));
	}
}
