/*
 * Handles two block events for the plugin. A break of a block with type id 76 and data value 41 is
 * cancelled. A right-click on a block of type 75 or 76 is used only while TorchCommand.select is
 * true. In that case the clicked block's coordinates are stored in the plugin config under
 * TorchCommand.torchname and saved. The shared selection state is then cleared.
 */
package me.talsator.TorchCommand;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class Listen implements Listener {
	
	/**
	 * Used only to reach the plugin's config and to save it.
	 */
	public final TorchCommand plugin;
	
	public Listen(TorchCommand plugin) {
	    this.plugin = plugin;
	}
	
	@EventHandler
	public void DisableDrop(BlockBreakEvent event)
	{
		// Both tests must hold; any other block, including type 76 with a different data value,
		// breaks normally.
		if ((event.getBlock().getData() == 41) && (event.getBlock().getTypeId() == 76)){
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void SelectTorch(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		// Clicks on air carry no block, so this returns before any block is read.
		if (event.getClickedBlock() == null) {
			return;
		}
		if (event.getClickedBlock().getTypeId() == 75 || event.getClickedBlock().getTypeId() == 76) {
		    Action eAction = event.getAction();
			if (eAction == Action.RIGHT_CLICK_BLOCK) {
				if (TorchCommand.select == true) {
					// The coordinates go under the chosen name as x, y and z subkeys, the paths
					// the torch, info and list commands read back.
					this.plugin.getConfig().set(TorchCommand.torchname, "");
					this.plugin.getConfig().set(TorchCommand.torchname + ".x", event.getClickedBlock().getX());
					this.plugin.getConfig().set(TorchCommand.torchname + ".y", event.getClickedBlock().getY());
					this.plugin.getConfig().set(TorchCommand.torchname + ".z", event.getClickedBlock().getZ());
					this.plugin.saveConfig();
					player.sendRawMessage("The redstone torch is set as " + TorchCommand.torchname + ".");
					// Clearing the state here means only the first qualifying click after /tc set
					// is captured.
					TorchCommand.select = false;
					TorchCommand.torchname = "";
					event.setCancelled(true);
					return;
				}
			}
		}
    	return;
	}

}
