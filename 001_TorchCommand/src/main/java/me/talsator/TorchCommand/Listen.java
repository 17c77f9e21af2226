/*
 * Handles three server events for the plugin: it cancels one block break, freezes redstone current
 * on blocks the torch command tagged, and completes a pending /tc set by reading and then clearing
 * the static select flag and torchname on TorchCommand.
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

public class Listen implements Listener{

   public final TorchCommand plugin;
   
   public Listen(TorchCommand plugin){
      this.plugin=plugin;
   }
    @EventHandler
    public void DisableDrop(BlockBreakEvent event){
	  // Only a block with type id 76 and data value 41 is kept from breaking; other id 76 blocks
	  // break normally.
	  if (event.getBlock().getData()==41&&event.getBlock().getTypeId()==76){
		  event.setCancelled(true);}
    }
    // Torches toggled by the plugin keep their current against redstone updates
    @EventHandler
    public void Rs(BlockRedstoneEvent event){
	  List<MetadataValue> values=event.getBlock().getMetadata("TorchCommand");
	  // An untagged block has an empty list and keeps its new current.
	  if (values.size()!=0){
		  if (values.get(0).asBoolean() == true){
			  event.setNewCurrent(event.getOldCurrent());}
	  }
    }
    @EventHandler
    public void SelectTorch(PlayerInteractEvent event){
	    Player player = event.getPlayer();
	    if (event.getClickedBlock()!=null) 
	    if (event.getClickedBlock().getTypeId()==75||event.getClickedBlock().getTypeId()==76){
	     Action eAction = event.getAction();
	     if (eAction == Action.RIGHT_CLICK_BLOCK){
	      if (TorchCommand.select){
		       this.plugin.getConfig().set(TorchCommand.torchname,"");
		       // The name becomes a top-level config key with x, y and z children, which the other
		       // /tc subcommands read back.
		       this.plugin.getConfig().set(TorchCommand.torchname + ".x", event.getClickedBlock().getX());
			   this.plugin.getConfig().set(TorchCommand.torchname + ".y", event.getClickedBlock().getY());
			   this.plugin.getConfig().set(TorchCommand.torchname + ".z", event.getClickedBlock().getZ());
			   this.plugin.saveConfig();
			   player.sendRawMessage("The redstone torch is set as " +TorchCommand.torchname +".");
			   // Clearing the flag makes each /tc set good for one right-click only.
			   TorchCommand.select = false;
			   TorchCommand.torchname = "";
			   event.setCancelled(true);
			   }
          }
	    }	   	    
    }
}
