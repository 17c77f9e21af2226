package org.bukkit.event.block;

/** Stand-in for the server API type of this name: only what the plug-in calls. */
public enum Action {
	RIGHT_CLICK_BLOCK
}
