package org.bukkit.metadata;

/** Stand-in for the server API type of this name: only what the plug-in calls. */
public interface MetadataValue {
	boolean asBoolean();
}
