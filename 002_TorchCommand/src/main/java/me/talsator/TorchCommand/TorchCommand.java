/*
 * Plugin entry point. On enable it looks up a Vault Permission provider and registers Listen for
 * block events. It then answers /tc subcommands against the config, whose top-level keys are torch
 * names holding x, y and z values. "set" only arms the static select and torchname fields; Listen
 * completes it on the player's next right-click on a torch. "torch" toggles the block at a stored
 * position between ids 75 and 76. "info" reports on that block, "list" pages the names five at a
 * time, and "delete" removes a name.
 */
package me.talsator.TorchCommand;

import java.util.Set;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class TorchCommand extends JavaPlugin {
	
	/**
	 * Filled by setupPermissions when Vault registers a provider; stays null otherwise.
	 */
	public static Permission permission = null;	
	/**
	 * Static and shared with Listen, so there is one pending selection for the whole server; a
	 * second /tc set before a click replaces the name.
	 */
	public static boolean select = false;		
	public static String torchname = "";		

	@Override
	
	public void onDisable() {
		System.out.println("[TorchCommand] v1.0 Disabled");
	}

	@Override
	public void onEnable() {
		System.out.println("[TorchCommand] v1.0 Enabled");
		
		setupPermissions();

		getServer().getPluginManager().registerEvents(new Listen(this), this);
	}
	
	/**
	 * Returns true only when a provider was found and stored.
	 */
	private boolean setupPermissions() {
	    RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(Permission.class);
	    if (permissionProvider != null) {
	        permission = permissionProvider.getProvider();
	    }
	    return (permission != null);
	}

	
	/**
	 * Returns true so Bukkit does not also print the command's own usage text.
	 */
	public boolean NoArgs(CommandSender sender)
	{
		sender.sendMessage("[TorchCommand] Usage: ");
    	sender.sendMessage("/tc set <name> --- Set a redstone torch with <name>.");
    	sender.sendMessage("/tc torch <name> --- Trigger a redstone torch with name <name>");
    	sender.sendMessage("/tc list <page> --- List redstone torchs set.");
    	sender.sendMessage("/tc delete <name> --- Delete redstone torch with name <name>.");
    	sender.sendMessage("/tc info <name> --- Get info about redstone torch with name <name>.");
		return true;
	}
	
	/**
	 * Each branch needs the subcommand word (any case) and its permission; torch, info and list
	 * also need a Player. A sender failing those checks gets the usage at the end.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
    	if (cmd.getName().equalsIgnoreCase("tc")) {

    		if (args.length == 0) {
    			return NoArgs(sender);    			
    		} else if (args[0].equalsIgnoreCase("set") && sender.hasPermission("talsator.TorchCommand.set")) {
    			if (args.length != 2) {
    				return NoArgs(sender);
    			}
    			select = true;
    			torchname = args[1];
    			sender.sendMessage("Now right-click on a redstone torch to set it as " + torchname + ".");
    			return true;
    		} else if (args[0].equalsIgnoreCase("torch") && sender.hasPermission("talsator.TorchCommand.torch") && sender instanceof Player) {
    			if (args.length != 2) {
    				return NoArgs(sender);
    			}
    			// getInt yields 0 for a missing path, so an unknown name reads as x(0) y(0) z(0).
    			Integer x = getConfig().getInt(args[1] + ".x");
    			Integer y = getConfig().getInt(args[1] + ".y");
    			Integer z = getConfig().getInt(args[1] + ".z");
    			// The stored coordinates have no world, so the sending player's current world is
    			// used.
    			World w = sender.getServer().getPlayer(sender.getName()).getWorld();
    			Block block = w.getBlockAt(x,y,z);
    			// Type 75 is reported as off and 76 as on; the block is set to 0 before the new
    			// id, and the data value is put back so the torch keeps its attachment side.
    			if (block.getTypeId() == 75) {
    				Byte data = block.getData();
    				block.setTypeId(0);
    				block.setTypeId(76);
    				block.setData(data);
    				sender.sendMessage("Redstone torch is on from now.");
    			} else if (block.getTypeId() == 76) {
    				Byte data = block.getData();
    				block.setTypeId(0);
    				block.setTypeId(75);
    				block.setData(data);
    				sender.sendMessage("Redstone torch is off from now.");
    			} else {
       				sender.sendMessage("Redstone torch is not found on this coordinate: x(" + x + ") y(" + y + ") z(" + z + ").");
    			}
    			return true;    			
    		} else if (args[0].equalsIgnoreCase("info") && sender.hasPermission("talsator.TorchCommand.info") && sender instanceof Player) {
    			if (args.length != 2) {
    				return NoArgs(sender);
    			}
    			Integer x = getConfig().getInt(args[1] + ".x");
    			Integer y = getConfig().getInt(args[1] + ".y");
    			Integer z = getConfig().getInt(args[1] + ".z");
    			World w = sender.getServer().getPlayer(sender.getName()).getWorld();
    			Block block = w.getBlockAt(x,y,z);
    			if (block.getTypeId() == 75) {
    				sender.sendMessage("Found a Redstone torch with OFF state,on this coordinate: x(" + x + ") y(" + y + ") z(" + z + ").");
    			} 
    			if (block.getTypeId() == 76) {
    				sender.sendMessage("Found a Redstone torch with ON state, on this coordinate: x(" + x + ") y(" + y + ") z(" + z + ").");
    			} 
    			// Config presence tells apart an unknown name from a known name whose block is no
    			// longer a torch.
    			if (block.getTypeId() != 75 && block.getTypeId() != 76 && !getConfig().contains(args[1])) {
    				sender.sendMessage(args[1] + " not found.");
    			}
    			if (block.getTypeId() != 75 && block.getTypeId() != 76 && getConfig().contains(args[1])) {
    				sender.sendMessage("No redstone torch found on this coordinate: x(" + x + ") y(" + y + ") z(" + z + ").");
    				sender.sendMessage("On this coordinate found this: " + block.getType().toString().toLowerCase() + ".");
    			}
    			return true;  
    		} else if (args[0].equalsIgnoreCase("list") && sender.hasPermission("talsator.TorchCommand.list") && sender instanceof Player) {
    			// Counts every key iterated, printed or not, so it gives each key's position in
    			// the set.
    			Integer index = 0;
    			if (args.length == 2) {
        			// Top-level keys only, so each entry is one torch name, not its x, y and z
        			// subkeys.
        			Set<String> keys = getConfig().getKeys(false);
        			sender.sendMessage("---TorchCommand---");
        			Integer page = 1; 
        			// Seven names give 7 / 5.0 = 1.4, rounded up to 2 pages; with no names the 0
        			// is raised to 1 so the header reads 1/1.
        			Integer pages = (int) Math.ceil(keys.size() / 5.0f);
        			if (pages == 0) {
        				pages = 1;
        			}
        			// A non-numeric page gets the usage. A page above the count is clamped to the
        			// last page.
        			try {
        				// With 2 pages, a request for page 9 is shown as page 2.
        				if (Integer.valueOf(args[1]) > pages) {
        					page = pages;
        				} else {
        					page = Integer.valueOf(args[1]);
        				}
        			} catch (NumberFormatException e) {
        				return NoArgs(sender);
        			}
        			sender.sendMessage("Page " + page + "/" + pages);
        			// For page 2, end is 10 and skip is 5, so the entries at index 5 to 9 are
        			// printed.
        			Integer end = page*5;
        			Integer skip = end-5;
        			Integer printed=0;
        			// five entries per page, starting after the entries of the earlier pages
        			for (String key : keys) {
        				// The printed counter stops output after five entries even though the loop
        				// visits every key.
        				if (index >= skip && printed < 5) {
        					Integer x = getConfig().getInt(key + ".x");
                			Integer y = getConfig().getInt(key + ".y");
                			Integer z = getConfig().getInt(key + ".z");
        					World w = sender.getServer().getPlayer(sender.getName()).getWorld();
                			w.getBlockAt(x,y,z);
                			sender.sendMessage("Name : " + key + " , coordinate: x(" + x + ") y(" + y + ") z(" + z + ")");
                			printed++;
        				}
       					index++;
        			}
        			
        			return true;
    			} else {
        			// Without a page argument the first five names are shown under a "Page 1/"
        			// header.
        			Set<String> keys = getConfig().getKeys(false);
        			sender.sendMessage("---TorchCommand---");
        			Integer pages = (int) Math.ceil(keys.size() / 5.0f);
        			if (pages == 0) {
        				pages = 1;
        			}
        			sender.sendMessage("Page 1/" + pages);
        			for (String key : keys) {
        				if (index < 5) {
        					Integer x = getConfig().getInt(key + ".x");
                			Integer y = getConfig().getInt(key + ".y");
                			Integer z = getConfig().getInt(key + ".z");
        					World w = sender.getServer().getPlayer(sender.getName()).getWorld();
                			w.getBlockAt(x,y,z);
                			sender.sendMessage("Name : " + key + " , coordinate: x(" + x + ") y(" + y + ") z(" + z + ")");
        				}
       					index++;
        			}
        			return true;
    			}
    			
    		} else if (args[0].equalsIgnoreCase("delete") && sender.hasPermission("talsator.TorchCommand.delete")) {
    			if (args.length != 2) {
    				return NoArgs(sender);
    			}
    			if (getConfig().contains(args[1])) {
    				// Setting the name to null removes it and its coordinates; saveConfig then
    				// writes the change to disk.
    				getConfig().set(args[1], null);
    				sender.sendMessage(args[1] + " deleted.");
        			saveConfig();
    				return true;
    			}
    			sender.sendMessage(args[1] + " not found.");
    			return true;
    			
    			
    		}
    		 
    	}
    	// Reached for an unknown subcommand, a missing permission or a non-player sender on
    	// player-only subcommands.
    	return NoArgs(sender);
	}
}
