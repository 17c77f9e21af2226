package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

/** Stand-in for the server API type of this name: only what the plug-in calls. */
public class World {
	private final String name;
	private final Map<String, Block> blocks = new ConcurrentHashMap<>();

	public World(String name) {
		this.name = name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z));
	}

	public String getName() {
		return name;
	}
}
