package org.bukkit.command;

/** Stand-in for the server API type of this name: only what the plug-in calls. */
public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
