package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Server;

/** Stand-in for the server API's command sender (the console, or a player): messages go to standard output. */
public class CommandSender {
	private final Server server;
	private final String name;
	/** Operators have every permission; others only those granted. */
	public boolean op = true;
	public final Set<String> permissions = new HashSet<>();

	public CommandSender(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public void sendMessage(String message) {
		System.out.println(message);
	}

	/**
	 * Bukkit denies ops nodes defaulting to false.
	 */
	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	public String getName() {
		return name;
	}

	public Server getServer() {
		return server;
	}
}
