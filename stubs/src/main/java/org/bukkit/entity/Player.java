package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** Stand-in for the server API type of this name: only what the plug-in calls. */
public class Player extends CommandSender {
	private final World world;

	public Player(Server server, String name, World world) {
		super(server, name);
		this.world = world;
	}

	public World getWorld() {
		return world;
	}

	public void sendRawMessage(String message) {
		sendMessage(message);
	}
}
