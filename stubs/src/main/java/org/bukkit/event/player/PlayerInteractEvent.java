/*
 * Carries the player, clicked block and action; cancelling here only flips a flag, whereas
 * Bukkit's event also denies block and item use.
 */
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

/** Stand-in for the server API type of this name: only what the plug-in calls. */
public class PlayerInteractEvent {
	private final Player player;
	private final Block clickedBlock;
	private final Action action;
	private boolean cancelled;

	public PlayerInteractEvent(Player player, Block clickedBlock, Action action) {
		this.player = player;
		this.clickedBlock = clickedBlock;
		this.action = action;
	}

	public Player getPlayer() {
		return player;
	}

	public Block getClickedBlock() {
		return clickedBlock;
	}

	public Action getAction() {
		return action;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
