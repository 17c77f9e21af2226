/*
 * Runs the /tc command, which names torch blocks, toggles them, and lists, inspects or deletes the
 * stored names. Each name is a top-level key of the plugin config holding x, y and z, written by
 * Listen after /tc set arms the static select flag and torchname. Toggling swaps the block between
 * ids 75 and 76 and tags it so Listen holds its redstone current. A subcommand whose permission or
 * sender check fails falls through to the usage text.
 */
package me.talsator.TorchCommand;

import java.util.Set;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class TorchCommand extends JavaPlugin implements Listener{
	
	
  /**
   * Filled from the Vault services registry in onEnable and left null when no provider is
   * registered.
   */
  public static Permission permission = null;
  /**
   * Shared with Listen: true between /tc set and the next right-click on a torch. Being static,
   * one pending name exists server-wide, so a second /tc set replaces the first before it is used.
   */
  public static boolean select = false;
  public static String torchname = "";
  
  public void onDisable(){
    System.out.println("[TorchCommand] v1.0 Disabled");  
	
  }
  
  public void onEnable(){
 	System.out.println("[TorchCommand] v1.0 Enabled");
	
	setupPermissions();
	getServer().getPluginManager().registerEvents(new Listen(this), this);
  }
  /**
   * Returns whether a provider was found; onEnable ignores the result, so the plugin enables
   * without one.
   */
  private boolean setupPermissions(){
	    RegisteredServiceProvider<Permission> permissionProvider =
	            getServer().getServicesManager().getRegistration(Permission.class);
	    if (permissionProvider != null) {
	            permission = permissionProvider.getProvider();
	    }
	    return (permission != null);
	}
  /**
   * Returns true so that Bukkit does not also print the command's usage from the plugin
   * description.
   */
  public boolean NoArgs(CommandSender sender){
	  sender.sendMessage("[TorchCommand] Usage: ");
	  sender.sendMessage("/tc set <name> --- Set a redstone torch with <name>.");
	  sender.sendMessage("/tc torch <name> --- Trigger a redstone torch with name <name>");
	  sender.sendMessage("/tc list <page> --- List redstone torchs set.");
	  sender.sendMessage("/tc delete <name> --- Delete redstone torch with name <name>.");
	  sender.sendMessage("/tc info <name> --- Get info about redstone torch with name <name>.");
	  return true;
  }
  public boolean onCommand(CommandSender sender, Command cmd,String commandLabel,String[] args){
	  if (cmd.getName().equalsIgnoreCase("tc")){
	      if (args.length==0){
	    	  return NoArgs(sender);
	      }
	      if (args[0].equalsIgnoreCase("set") && sender.hasPermission("talsator.TorchCommand.set")){
	    	  if  (args.length != 2){
	    		 return NoArgs(sender);
	    	  }
	  	      // Nothing is stored yet; the coordinates are written when Listen sees the next
	  	      // right-click on a torch.
	  	      select = true;
	      	  torchname = args[1];
	      	  sender.sendMessage("Now right-click on a redstone torch to set it as " + torchname + ".");
	      	  return true;
	      }
	      if (args[0].equalsIgnoreCase("torch") && sender.hasPermission("talsator.TorchCommand.torch") && sender instanceof Player){
	    	  if (args.length != 2){
	    		  return NoArgs(sender);
	    	  }
	    	  // getInt yields 0 for a missing path, so an unknown name resolves to 0, 0, 0 and
	    	  // reaches the not-found message unless a torch sits there.
	    	  Integer x = getConfig().getInt(args[1]+".x");
	    	  Integer y = getConfig().getInt(args[1]+".y");
	    	  Integer z = getConfig().getInt(args[1]+".z");
    	      // The block is looked up in the sender's current world, since the config keeps no
    	      // world.
    	      World w = sender.getServer().getPlayer(sender.getName()).getWorld();
    	      Block block = w.getBlockAt(x, y, z);
    	      if (block.getTypeId()==75){
    	    	 Byte data = block.getData();
    	    	 // The data value is saved before the two type changes and written back after
    	    	 // them, so the torch's data value carries over to the new block.
    	    	 block.setTypeId(0);
    	    	 block.setTypeId(76);
    	    	 block.setData(data);
    	    	 sender.sendMessage("Redstone torch is on from now.");
    	    	 // The true tag makes Listen's redstone handler hold the torch at its old current.
    	    	 // Block metadata lives only in memory, so the tag does not survive a restart.
    	    	 block.setMetadata("TorchCommand", new FixedMetadataValue(this,true));
    	      }
    	      else if(block.getTypeId()==76){
    	    	Byte data = block.getData();
       	    	block.setTypeId(0);
       	    	block.setTypeId(75);
    	    	block.setData(data);
    	    	sender.sendMessage("Redstone torch is off from now.");
    	    	block.setMetadata("TorchCommand", new FixedMetadataValue(this,true));
    	      }
    	      else {sender.sendMessage("Redstone torch is not found on this coordinate: x("+x+") y("+y+") z("+z+").");}
    	      return true;
	      }   	  
        if (args[0].equalsIgnoreCase("info") && sender.hasPermission("talsator.TorchCommand.info") && sender instanceof Player){
   	       if (args.length != 2){
   	    	   return NoArgs(sender);
   	       }
   	       Integer x = getConfig().getInt(args[1]+".x");
   	       Integer y = getConfig().getInt(args[1]+".y");
   	       Integer z = getConfig().getInt(args[1]+".z");
   	       World w = sender.getServer().getPlayer(sender.getName()).getWorld();
   	       Block block = w.getBlockAt(x, y, z);
   	       if (block.getTypeId()==75){
   	    	   sender.sendMessage("Found a Redstone torch with OFF state,on this coordinate: x("+x+") y("+y+") z("+z+").");
   	       }
   	       if (block.getTypeId()==76){
   	    	   sender.sendMessage("Found a Redstone torch with ON state, on this coordinate: x("+x+") y("+y+") z("+z+").");
   	       }
   	       // The last two messages need a block that is neither id; the config check then tells an
   	       // unknown name apart from a named spot whose torch is gone.
   	       if ((block.getTypeId()!=75&&block.getTypeId()!=76)&&(!getConfig().contains(args[1])))
   	       sender.sendMessage(args[1] + " not found."); 
   	       if ((block.getTypeId()!=75&&block.getTypeId()!=76)&&getConfig().contains(args[1])){
   	       sender.sendMessage("No redstone torch found on this coordinate: x("+x+") y("+y+") z("+z+").");
   	       sender.sendMessage("On this coordinate found this: "+block.getType().toString().toLowerCase()+".");
   	       }
   	       return true;
   	      }
        if (args[0].equalsIgnoreCase("list") && sender.hasPermission("talsator.TorchCommand.list") && sender instanceof Player){
     	   Integer i = 0;
     	   // With exactly two arguments the second is a page number; any other count falls to the
     	   // page-one listing below.
     	   if  (args.length == 2){
     		   Set<String> keys=getConfig().getKeys(false);
     		   sender.sendMessage("---TorchCommand---");
     		   Integer page = 1;
     		   // Page count is keys/5 rounded up, raised to at least 1; for example 12
     		   // keys give 2.4, so 3 pages.
     		   Integer size = (int) Math.ceil(keys.size()/5f);
     		   if (size == 0) size=1;
     		   // A requested page above the count is replaced by the last page; one that is no
     		   // number gets the usage.
     		   try {
     		   if (Integer.valueOf(args[1])>size){
  	    		     page = size;}
  	    	   else{
  	    		   page = Integer.valueOf(args[1]);
  	    	   }
     		   } catch (NumberFormatException e){
     			   return NoArgs(sender);
     		   }
     		   sender.sendMessage("Page "+page+"/"+size);
     		   Integer nums = page*5;
     		   // Five entries from index page*5 - 5 on are shown; with 12 keys on
     		   // page 2 that is indexes 5 to 9.
     		   Integer forget = nums-5;
     		   Integer shown = 0;
     		   for (String key : keys){
     			   // i counts every key and shown counts printed ones, so the loop walks all keys
     			   // but prints at most five.
     			   if (i>=forget&&shown<5){
     			   Integer x=getConfig().getInt(key+".x");
     			   Integer y=getConfig().getInt(key+".y");
     			   Integer z=getConfig().getInt(key+".z");
     			   World w = sender.getServer().getPlayer(sender.getName()).getWorld();
     			   w.getBlockAt(x, y, z);
     			   sender.sendMessage("Name : " + key + " , coordinate: x("+x+") y("+y+") z("+z+")");
     			   shown=shown+1;}
      			   
     			    i = i+1;
     		   }
     		   return true;
     	   }
     	   // Without a page argument the first five keys are printed, using the same page count as
     	   // the paged branch.
     	   Set<String> keys=getConfig().getKeys(false);
     	   sender.sendMessage("---TorchCommand---");
    		   Integer size = (int) Math.ceil(keys.size()/5f);
    		   if (size == 0) size=1;
    		   sender.sendMessage("Page 1/"+size);
	   for (String key : keys){
 			   if (i<5){
 			   Integer x=getConfig().getInt(key+".x");
 			   Integer y=getConfig().getInt(key+".y");
 			   Integer z=getConfig().getInt(key+".z");
 			   World w = sender.getServer().getPlayer(sender.getName()).getWorld();
 			   w.getBlockAt(x, y, z);
 			   sender.sendMessage("Name : " + key + " , coordinate: x("+x+") y("+y+") z("+z+")");
 			   }
 			    i = i+1;
 		   }
 		   return true;
         }
        // Unlike torch, info and list, delete does not require the sender to be a player.
        if (args[0].equalsIgnoreCase("delete") && sender.hasPermission("talsator.TorchCommand.delete")){
    	   if (args.length == 2){
    		   if (getConfig().contains(args[1])){
    			   // Setting the key to null removes the name with its coordinates; saveConfig
    			   // then writes the change to the config file.
    			   getConfig().set(args[1], null);
      	    	   sender.sendMessage(args[1] + " deleted.");
    			   saveConfig();
    		   }
    		   else sender.sendMessage(args[1] + " not found.");    		   
    		   return true;
    	   }
        }
        // Reached when the subcommand is unknown or its permission or sender check fails, and also
        // for delete without exactly one name.
        return NoArgs(sender);
	  }
	  // Reached only if this plugin is handed a command other than tc.
	  return NoArgs(sender);
  }
  
}
