/*
 * Lets players name redstone torch blocks, which its messages report as type 76 for on and 75 for
 * off, and switch them by command, at once or after a delay. Each name is a top-level config
 * section holding x, y and z, and optionally world, cooldown and changeto. Listen fills the
 * coordinates after /tc set arms the static select and torchname fields. A switch swaps the block
 * type, keeps its data byte and tags the block with "TorchCommand" metadata, which Listen uses to
 * hold its redstone current. A task repeating every 20 ticks counts cooldowns down and performs
 * the delayed switches.
 */
package me.talsator.TorchCommand;

import java.util.Set;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class TorchCommand extends JavaPlugin implements Listener {
	/**
	 * Filled by setupPermissions from the Vault service registry; stays null when no provider is
	 * registered.
	 */
	public static Permission permission = null;
	/**
	 * Shared with Listen: while true, the next right-click on a torch by any player is saved under
	 * torchname.
	 */
	public static boolean select = false;
	public static String torchname = "";
	/**
	 * Assigned at the start of onEnable so the anonymous repeating task can reach the config.
	 */
	private static TorchCommand instance;

	@Override
	public void onDisable() {
		System.out.println("[TorchCommand] v1.4 Disabled");
	}

	@Override
	public void onEnable() {
		instance = this;
		System.out.println("[TorchCommand] v1.4 Enabled");
		setupPermissions();
		getServer().getPluginManager().registerEvents(new Listen(this), this);
		// Runs on the main thread from the first tick, then every 20 ticks, walking every
		// top-level config key on each pass.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				// Kept across entries: an entry without "changeto" reuses the previous value
				int switchto = 0;
				for (String name : instance.getConfig().getKeys(false)) {
					// Entries without a cooldown are skipped. A positive cooldown drops by one per
					// pass, so a time of 3 switches on the fourth pass: 3, 2, 1, then 0 triggers
					// the switch.
					if (instance.getConfig().contains(name + ".cooldown")) {
						if (instance.getConfig().getInt(name + ".cooldown") == 0) {
							if (instance.getConfig().contains(name + ".changeto")) {
								switchto = instance.getConfig().getInt(name + ".changeto");
							}
							Integer x = instance.getConfig().getInt(name + ".x");
							Integer y = instance.getConfig().getInt(name + ".y");
							Integer z = instance.getConfig().getInt(name + ".z");
							// When no world by that name is loaded, or the block below is neither
							// type 75 nor 76, the cooldown stays at zero and the entry is retried
							// on every pass.
							World world = instance.getServer().getWorld(instance.getConfig().getString(name + ".world"));
							if (world != null) {
								Block block = world.getBlockAt(x, y, z);
								if (block.getTypeId() == 75 || block.getTypeId() == 76) {
									// The data byte is read before the type changes and written
									// back afterwards, so it carries over the swap.
									Byte data = block.getData();
									block.setTypeId(0);
									block.setTypeId(switchto);
									block.setData(data);
									block.setMetadata("TorchCommand", new FixedMetadataValue(instance, true));
									// Removing the cooldown ends the delayed switch; changeto
									// stays in the config.
									instance.getConfig().set(name + ".cooldown",  null);
									instance.saveConfig();
								}
							}
						} else {
							instance.getConfig().set(name + ".cooldown", instance.getConfig().getInt(name + ".cooldown") - 1);
							instance.saveConfig();
						}
					}
				}
			}
		}, 0L, 20L);
	}

	/**
	 * Returns true only when a Vault Permission provider was found.
	 */
	private boolean setupPermissions() {
		RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager()
				.getRegistration(Permission.class);
		if (permissionProvider != null) {
			permission = permissionProvider.getProvider();
		}
		if (permission != null) {
            return true;
        }
        return false;
	}

	/**
	 * Returns true so callers can return its result straight from onCommand after sending the
	 * usage lines.
	 */
	public boolean NoArgs(CommandSender sender) {
		sender.sendMessage("[TorchCommand] Usage: ");
		sender.sendMessage("/tc set <name> --- Set a redstone torch with <name>.");
		sender.sendMessage("/tc (on/off) <name> (world) (time) --- Trigger a redstone torch with name <name>");
		sender.sendMessage("/tc list <page> --- List redstone torchs set.");
		sender.sendMessage("/tc delete <name> --- Delete redstone torch with name <name>.");
		sender.sendMessage("/tc info <name> --- Get info about redstone torch with name <name>.");
		return true;
	}

	/**
	 * Dispatches /tc on its first argument. Any first argument not taken by an earlier branch,
	 * including a known subcommand whose permission or sender check failed, reaches the final else
	 * branch, which treats it as a torch name and toggles that torch.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("tc")) {
			// No args
			if (args.length == 0) {
				return NoArgs(sender);
			}
			// Set command
			if (args[0].equalsIgnoreCase("set") && sender.hasPermission("torchcommand.set") && sender instanceof Player) {
				if (args.length != 2)
					return NoArgs(sender);
				// Only arms the selection; Listen records the block on the next right-click.
				select = true;
				torchname = args[1];
				sender.sendMessage(ChatColor.GREEN + "[TorchCommand] Now right-click on a redstone torch to set it as " + torchname + ".");
				return true;
			}
			if ((args[0].equalsIgnoreCase("on") || args[0].equalsIgnoreCase("off"))
					&& sender.hasPermission("torchcommand.torch")) {
				if (args.length < 2) {
					return NoArgs(sender);
				}
				// A sender that is not a player must name the world and cannot add a time, because
				// exactly three arguments are then required.
				if (!(sender instanceof Player) && args.length != 3) {
					return NoArgs(sender);
				}
				World w = null;
				int time = -1;
				if (args.length >= 3) {
					w = getServer().getWorld(args[2]);
					if (w == null) {
						sender.sendMessage(ChatColor.RED + "[TorchCommand] World not found.");
						return true;
					}
					// A time is used only with exactly four arguments and a positive value;
					// otherwise time stays -1 and the switch is immediate. A time that is no
					// number gets the usage.
					try {
						if (args.length == 4 && Integer.parseInt(args[3]) > 0) {
							time = Integer.parseInt(args[3]);
						}
					} catch (NumberFormatException e) {
						return NoArgs(sender);
					}
				} else {
					// Without a world argument, the sender's current world is used, found by
					// looking the player up by the sender's name.
					w = sender.getServer().getPlayer(sender.getName()).getWorld();
				}
				// "on" picks 76 and "off" picks 75; the messages below map them the same way.
				int switchto = (args[0].equalsIgnoreCase("on") ? 76 : 75);
				// Without the permission for this name the command ends with no message.
				if (!sender.hasPermission("torchcommand.use." + args[1]))
					return true;
				// A name that is not in the config reads as 0 for each coordinate, so the lookup
				// lands on 0, 0, 0 and usually ends in the not-found message.
				Integer x = getConfig().getInt(args[1] + ".x");
				Integer y = getConfig().getInt(args[1] + ".y");
				Integer z = getConfig().getInt(args[1] + ".z");
				Block block = w.getBlockAt(x, y, z);
				if (block.getTypeId() == 75 || block.getTypeId() == 76) {
					if (time > 0) {
						// The world is stored with the delay because the repeating task finds the
						// block through the saved world name.
						getConfig().set(args[1] + ".cooldown", time);
						getConfig().set(args[1] + ".changeto", switchto);
						getConfig().set(args[1] + ".world", w.getName());
						sender.sendMessage(ChatColor.GREEN + "[TorchCommand] Redstone torch will switch to "
								+ (switchto == 75 ? "off" : "on") + " after " + time + " seconds.");
					} else {
						Byte data = block.getData();
						block.setTypeId(0);
						block.setTypeId(switchto);
						block.setData(data);
						sender.sendMessage(ChatColor.GREEN + "[TorchCommand] Redstone torch is "
								+ (block.getTypeId() == 75 ? "off" : "on") + " from now.");
					}
					// The tag is set in both cases; with a delay it goes on the block as it is
					// now, and the task tags it again after switching.
					block.setMetadata("TorchCommand", new FixedMetadataValue(this, true));
				} else {
					sender.sendMessage(ChatColor.RED + "[TorchCommand] Redstone torch not found,coordinate: " + x + "," + y
							+ "," + z + " .");
				}
				return true;
			}
			if (args[0].equalsIgnoreCase("info") && sender.hasPermission("torchcommand.info") && sender instanceof Player) {
				if (args.length != 2)
					return NoArgs(sender);
				Integer x = getConfig().getInt(args[1] + ".x");
				Integer y = getConfig().getInt(args[1] + ".y");
				Integer z = getConfig().getInt(args[1] + ".z");
				World w = sender.getServer().getPlayer(sender.getName()).getWorld();
				Block block = w.getBlockAt(x, y, z);
				if (block.getTypeId() == 75) {
					sender.sendMessage(ChatColor.GREEN
							+ "[TorchCommand] Found a Redstone torch with OFF state,on this coordinate: x(" + x + ") y(" + y
							+ ") z(" + z + ").");
				}
				if (block.getTypeId() == 76) {
					sender.sendMessage(ChatColor.GREEN
							+ "[TorchCommand] Found a Redstone torch with ON state, on this coordinate: x(" + x + ") y(" + y
							+ ") z(" + z + ").");
				}
				// The two not-found messages are split on whether the name exists in the config at
				// all.
				if ((block.getTypeId() != 75 && block.getTypeId() != 76) && !getConfig().contains(args[1])) {
					sender.sendMessage(ChatColor.RED + "[TorchCommand] " + args[1] + " not found.");
				}
				if ((block.getTypeId() != 75 && block.getTypeId() != 76) && getConfig().contains(args[1])) {
					sender.sendMessage(ChatColor.RED + "[TorchCommand] No redstone torch found on this coordinate: x(" + x
							+ ") y(" + y + ") z(" + z + ").");
					sender.sendMessage(
							ChatColor.RED + "[TorchCommand] On this coordinate found this: " + block.getType().toString().toLowerCase() + ".");
				}
				return true;
			}
			if (args[0].equalsIgnoreCase("list") && sender.hasPermission("torchcommand.list") && sender instanceof Player) {
				Integer index = 0;
				if (args.length == 2) {
					Set<String> keys = getConfig().getKeys(false);
					sender.sendMessage("---TorchCommand---");
					Integer page = 1, pageCount;
					// The page count is rounded up: 7 names give 1.4, so 2 pages, and 12 give 2.4, so 3
					// pages. No names still gives 1.
					pageCount = (int) Math.ceil((float) keys.size() / 5);
					if (pageCount == 0)
						pageCount = 1;
					// A page past the end shows the last page: with 10 names there are 2 pages,
					// and asking for page 5 shows page 2. A page that is no number gets the usage.
					try {
						if (Integer.valueOf(args[1]) > pageCount) {
							page = pageCount;
						} else {
							page = Integer.valueOf(args[1]);
						}
					} catch (NumberFormatException e) {
						return NoArgs(sender);
					}
					sender.sendMessage("Page " + page + "/" + (pageCount));
					// Entries before index (page - 1) * 5 are skipped and at most five are shown,
					// so page 2 shows indexes 5 through 9. A page of 0 or below gives a negative
					// skip count, so the first five entries are shown.
					Integer nums = page * 5;
					Integer forget = nums - 5;
					if (page == 1)
						forget = 0;
					Integer shown = 0;
					for (String key : keys) {
						if (index >= forget && shown < 5) {
							Integer x = getConfig().getInt(key + ".x");
							Integer y = getConfig().getInt(key + ".y");
							Integer z = getConfig().getInt(key + ".z");
							World w = sender.getServer().getPlayer(sender.getName()).getWorld();
							w.getBlockAt(x, y, z);
							sender.sendMessage("Name : " + key + " , coordinate: x(" + x + ") y(" + y + ") z(" + z + ")");
							shown++;
						}
						index++;
					}
					return true;
				}
				// With any argument count other than two, the first page is shown.
				Set<String> keys = getConfig().getKeys(false);
				sender.sendMessage("---TorchCommand---");
				Integer pageCount = (int) Math.ceil((float) keys.size() / 5);
				if (pageCount == 0)
					pageCount = 1;
				sender.sendMessage("Page 1/" + (pageCount));
				for (String key : keys) {
					if (index < 5) {
						Integer x = getConfig().getInt(key + ".x");
						Integer y = getConfig().getInt(key + ".y");
						Integer z = getConfig().getInt(key + ".z");
						World w = sender.getServer().getPlayer(sender.getName()).getWorld();
						w.getBlockAt(x, y, z);
						sender.sendMessage("Name : " + key + " , coordinate: x(" + x + ") y(" + y + ") z(" + z + ")");
					}
					index++;
				}
				return true;
			}
			if (args[0].equalsIgnoreCase("delete") && sender.hasPermission("torchcommand.delete") && sender instanceof Player) {
				// Removes the whole section for the name. With another argument count, control
				// leaves this branch without returning and the usage is sent at the end.
				if (args.length == 2) {
					if (getConfig().contains(args[1])) {
						getConfig().set(args[1], null);
						sender.sendMessage(ChatColor.GREEN + "[TorchCommand] " + args[1] + " deleted.");
						saveConfig();
					} else {
						sender.sendMessage(ChatColor.RED + "[TorchCommand] " + args[1] + " not found.");
					}
					return true;
				}
			} else {
				// Handles /tc <name> (world) (time): it needs one to three arguments and the torch
				// permission, or else the usage is sent at the end.
				if (!(args.length < 1 || args.length > 3 || !sender.hasPermission("torchcommand.torch"))) {
					if (!(sender instanceof Player) && args.length != 2) {
						return NoArgs(sender);
					}
					World w = null;
					int time = -1;
					if (args.length >= 2) {
						w = getServer().getWorld(args[1]);
						if (w == null) {
							sender.sendMessage(ChatColor.RED + "[TorchCommand] World not found.");
							return true;
						}
						try {
							// As in on/off, a time counts only when there are exactly three
							// arguments and the value is positive; a value that is not a number
							// gets the usage.
							if (args.length == 3 && Integer.parseInt(args[2]) > 0) {
								time = Integer.parseInt(args[2]);
							}
						} catch (NumberFormatException e) {
							return NoArgs(sender);
						}
					} else {
						w = sender.getServer().getPlayer(sender.getName()).getWorld();
					}
					int switchto = 0;
					if (!sender.hasPermission("torchcommand.use." + args[0]))
						return true;
					Integer x = getConfig().getInt(args[0] + ".x");
					Integer y = getConfig().getInt(args[0] + ".y");
					Integer z = getConfig().getInt(args[0] + ".z");
					Block block = w.getBlockAt(x, y, z);
					// The target type is the opposite of the current one, 75 to 76 and 76 to 75;
					// switchto stays 0 only for other blocks, which the check below turns away.
					if (block.getTypeId() == 75) {
						switchto = 76;
					} else if (block.getTypeId() == 76) {
						switchto = 75;
					}
					if (block.getTypeId() == 75 || block.getTypeId() == 76) {
						if (time > 0) {
							getConfig().set(args[0] + ".cooldown", time);
							getConfig().set(args[0] + ".changeto", switchto);
							getConfig().set(args[0] + ".world", w.getName());
							sender.sendMessage(ChatColor.GREEN + "[TorchCommand] Redstone torch will switch to "
									+ (switchto == 75 ? "off" : "on") + " after " + time + " seconds.");
						} else {
							Byte data = block.getData();
							block.setTypeId(0);
							block.setTypeId(switchto);
							block.setData(data);
							sender.sendMessage(ChatColor.GREEN + "[TorchCommand] Redstone torch is "
									+ (block.getTypeId() == 75 ? "off" : "on") + " from now.");
						}
						block.setMetadata("TorchCommand", new FixedMetadataValue(this, true));
					} else {
						sender.sendMessage(ChatColor.RED + "[TorchCommand] Redstone torch not found,coordinate: " + x
								+ "," + y + "," + z + " .");
					}
					return true;
				}
			}
		}
		return NoArgs(sender);
	}
}
