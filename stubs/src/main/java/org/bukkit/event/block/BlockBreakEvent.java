package org.bukkit.event.block;

import org.bukkit.block.Block;

/** Stand-in for the server API type of this name: only what the plug-in calls. */
public class BlockBreakEvent {
	/**
	 * Unlike the server API, no breaking player is kept.
	 */
	private final Block block;
	private boolean cancelled;

	public BlockBreakEvent(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
