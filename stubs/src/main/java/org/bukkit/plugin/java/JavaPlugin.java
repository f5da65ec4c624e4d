// Stand-in for the Bukkit API: a plug-in, with its config.yml in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
	Server server;
	File file;
	FileConfiguration config;

	public void init(Server server, File dataFolder) {
		this.server = server;
		file = new File(dataFolder, "config.yml");
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public void saveDefaultConfig() {
		if (file.exists()) return;
		file.getParentFile().mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void saveConfig() {
		getConfig().save(file);
	}

	/**
	 * Unlike Bukkit, this does not load the jar's config.yml as defaults, so missing keys read as
	 * 0.
	 */
	public void reloadConfig() {
		config = new FileConfiguration(file);
	}
}
