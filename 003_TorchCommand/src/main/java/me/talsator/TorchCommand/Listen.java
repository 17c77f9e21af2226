/*
 * Reacts to three server events for the torches that TorchCommand manages. A break of a type 76
 * block with data 41 is cancelled. A redstone change on a block tagged with true "TorchCommand"
 * metadata keeps its old current. While TorchCommand.select is set, a right-click on a type 75 or
 * 76 block saves its coordinates and world under TorchCommand.torchname, then clears both fields.
 */
package me.talsator.TorchCommand;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.metadata.MetadataValue;

public class Listen implements Listener {
	
	public final TorchCommand plugin;

    public Listen(TorchCommand plugin) {
    	this.plugin = plugin;
    }
    
    @EventHandler
    public void DisableDrop(BlockBreakEvent event) {
        if(event.getBlock().getData() == 41 && event.getBlock().getTypeId() == 76)
            event.setCancelled(true);
    }
    
    @EventHandler
    public void Rs(BlockRedstoneEvent event) {
    	List<MetadataValue> values =event.getBlock().getMetadata("TorchCommand");
    	// Only the first value under the key is read, and an empty list leaves the change alone.
    	if(values.size() != 0 && values.get(0).asBoolean() == true) {
    		event.setNewCurrent(event.getOldCurrent());
    	}
    }
    	
    @EventHandler
    public void SelectTorch(PlayerInteractEvent event) {
	    Player player = event.getPlayer();
        // Because && binds tighter than ||, this returns when nothing was clicked or the block is
        // neither type 75 nor 76.
        if (event.getClickedBlock() == null || event.getClickedBlock().getTypeId() != 75 && event.getClickedBlock().getTypeId() != 76)return;
        Action eAction = event.getAction();
        	if (eAction == Action.RIGHT_CLICK_BLOCK && TorchCommand.select){
    			plugin.getConfig().set(TorchCommand.torchname, "");
    			plugin.getConfig().set(TorchCommand.torchname + ".x", event.getClickedBlock().getX());
    			plugin.getConfig().set(TorchCommand.torchname + ".y", event.getClickedBlock().getY());
    			plugin.getConfig().set(TorchCommand.torchname + ".z", event.getClickedBlock().getZ());
    			plugin.getConfig().set(TorchCommand.torchname + ".world", event.getClickedBlock().getWorld().getName());
    			plugin.saveConfig();
    			player.sendRawMessage("The redstone torch is set as " + TorchCommand.torchname + ".");
    			// Clearing the shared fields makes the capture one-shot: later clicks by any
    			// player are ignored until /tc set runs again.
    			TorchCommand.select = false;
    			TorchCommand.torchname = "";
    			event.setCancelled(true);
    	}
    }
}
