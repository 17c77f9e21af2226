package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/** Stand-in for the server API's plug-in base class: the server hands it in, config.yml lives in its data folder. */
public abstract class JavaPlugin {
	private Server server;
	private File configFile;
	private FileConfiguration config;

	/** Called by the stand-in server before onEnable. */
	public void init(Server server, File dataFolder) {
		this.server = server;
		configFile = new File(dataFolder, "config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public synchronized FileConfiguration getConfig() {
		if (config == null)
			config = FileConfiguration.load(configFile);
		return config;
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}
}
