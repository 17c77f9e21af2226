package org.bukkit.block;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;

/** Stand-in for the server API's block: one per place, air until set; a new type id clears the data value. */
public class Block {
	private final World world;
	private final int x, y, z;
	private volatile int typeId;
	private volatile byte data;
	private final Map<String, MetadataValue> metadata = new ConcurrentHashMap<>();

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getTypeId() {
		return typeId;
	}

	public boolean setTypeId(int typeId) {
		this.typeId = typeId;
		data = 0;
		return true;
	}

	public byte getData() {
		return data;
	}

	public void setData(byte data) {
		this.data = data;
	}

	public Material getType() {
		return Material.byId(typeId);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public World getWorld() {
		return world;
	}

	/**
	 * Keeps one value per key; the server API keeps one per owning plug-in, so getMetadata there
	 * can list several.
	 */
	public void setMetadata(String key, MetadataValue value) {
		metadata.put(key, value);
	}

	public List<MetadataValue> getMetadata(String key) {
		MetadataValue value = metadata.get(key);
		return value == null ? List.of() : List.of(value);
	}
}
