package org.bukkit.event;

/** Stand-in for the server API type of this name: only what the plug-in calls. */
public interface Listener {
}
