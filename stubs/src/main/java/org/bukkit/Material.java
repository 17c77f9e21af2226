package org.bukkit;

/** Stand-in for the server API type of this name: only what the plug-in calls. */
public enum Material {
	AIR(0), STONE(1), REDSTONE_TORCH_OFF(75), REDSTONE_TORCH_ON(76);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	/** The material of a block id, or null for an id the stand-in world does not hold. */
	public static Material byId(int id) {
		for (Material material : values())
			if (material.id == id)
				return material;
		return null;
	}
}
