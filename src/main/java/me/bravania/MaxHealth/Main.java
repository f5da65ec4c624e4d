/*
 * Bukkit plugin that lets staff view and change players' maximum health and heal players through
 * chat or console commands. On enable it writes the default config, loads and validates the
 * first-join maximum health, then registers itself for join events. onCommand dispatches by
 * command name; each branch checks permission with hasPerm, the argument count and that the target
 * is online with verifyUser, then calls setMHealth, whose errorType result is turned into a
 * message. The only shared state is firstMHealth: onJoin reads it, and loadFirstMHealth rewrites
 * it on enable and on /mhealth reload.
 */
package me.bravania.MaxHealth;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	/**
	 * Uses the shared server logger, so the config warnings appear in the server console.
	 */
	Logger log = Logger.getLogger("Minecraft");
	String nOlnMsg = ChatColor.RED + "This player could not be found";
	String noPerm = ChatColor.RED + "You do not have access to that command";
	
	/**
	 * Holds 20 until onEnable loads the config; onJoin applies it to new players.
	 */
	Integer firstMHealth = 20;

	@Override
	public void onEnable() {
		// Writes config.yml from the plugin jar only if it is absent, so the key read next exists.
		// Registering events last means join events are handled only after firstMHealth has been
		// validated.
		this.saveDefaultConfig();
		loadFirstMHealth();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}

	public void loadFirstMHealth() {
		// getInt yields 0 for a missing or non-numeric key. Any value outside 1..999999 is
		// replaced by 20 and saved back to disk; for example 0 or 1000000 both become 20.
		firstMHealth = getConfig().getInt("firstJoinMaxHealth");
		if (firstMHealth < 1) {
			log.warning("The maximum health set cannot be below 1.");
			firstMHealth = 20;
			getConfig().set("firstJoinMaxHealth", 20);
			log.warning("The first join maximum health has been reset to 20");
			saveConfig();
		} else if (firstMHealth > 999999) {
			log.warning("The maximum health set cannot be above 999,999");
			firstMHealth = 20;
			getConfig().set("firstJoinMaxHealth", 20);
			log.warning("The first join maximum health has been reset to 20");
			saveConfig();
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		final CommandSender p = sender;
		// Only a sender with the reload permission who gives exactly "reload" reloads the config;
		// every other form, such as "/mhealth foo", falls through to the help text.
		if (cmd.getName().equalsIgnoreCase("mhealth")) {
			if (hasPerm(p, "reload")) {
				if (args.length == 1) {
					if (args[0].equals("reload")) {
						// The file is reread from disk before validation, so the new value
						// replaces the cached one.
						this.reloadConfig();
						loadFirstMHealth();
						sender.sendMessage("Configuration for MaxHealth reloaded successfully");
						return true;
					}
				}
			}
			sender.sendMessage("           MaxHealth Help");
			sender.sendMessage("=======================================");
			sender.sendMessage("/mincrease <player> <amount>");
			sender.sendMessage("/mdecrease <player> <amount>");
			sender.sendMessage("/mset <player> <amount>");
			sender.sendMessage("/mview <player>");
			sender.sendMessage("/mreset <player>");
			sender.sendMessage("Remember, that by default everyone has 20 health.");
			return true;
		}
			//mincrease
		else if (cmd.getName().equalsIgnoreCase("mincrease")) {
			if (!hasPerm(p, "change.increase")) {
    			p.sendMessage(noPerm);
    			return true;
			}
    		if (args.length != 2) {
    			p.sendMessage(ChatColor.RED + "Usage: /mincrease <player> <amount>");
    			return true;
    		}
    		if (!verifyUser(args[0])) {
    			p.sendMessage(nOlnMsg);
    			return true;
    		}
    		try {
	    		// parseInt throws NumberFormatException on non-numeric text, and the catch below
	    		// handles it. A negative amount is accepted and lowers the maximum, still within
	    		// the bounds setMHealth checks.
	    		switch (setMHealth(Bukkit.getPlayer(args[0]), Integer.parseInt(args[1]), setHealthType.INCREASE)) {
	    		case SUCCESS:
	    			// getMaxHealth is read after the change, so the message shows the new maximum.
	    			sender.sendMessage(ChatColor.GREEN + "Successfully set "
							+ Bukkit.getPlayer(args[0]).getName()
							+ "'s max health to "
							+ Bukkit.getPlayer(args[0]).getMaxHealth());
	    			break;
	    		case TOOSMALL:
	    			sender.sendMessage(ChatColor.RED + "The max health amount would be too small and cannot be under 1");
	    			break;
	    		case TOOLARGE:
	    			sender.sendMessage(ChatColor.RED + "The max health amount would be too large and cannot be over 999999");
	    			break;
	    		// INVALID and OTHER produce no message.
	    		default:
	    			break;
	    		}
    		} catch (NumberFormatException e) {
    			sender.sendMessage(ChatColor.RED
						+ "The amount need to be a valid number");
    			return true;
    		}
    		return true;
			
		}
			//mdecrease
		else if (cmd.getName().equalsIgnoreCase("mdecrease")) {
    		if (!hasPerm(p, "change.decrease")) {
    			p.sendMessage(noPerm);
    			return true;
    		}
    		if (args.length != 2) {
    			p.sendMessage(ChatColor.RED + "Usage: /mdecrease <player> <amount>");
    			return true;
    		}
    		if (!verifyUser(args[0])) {
    			p.sendMessage(nOlnMsg);
    			return true;
    		}
    		try {
    		// Same flow as /mincrease, but the amount is subtracted.
    		switch (setMHealth(Bukkit.getPlayer(args[0]), Integer.parseInt(args[1]), setHealthType.DECREASE)) {
    		case SUCCESS:
    			sender.sendMessage(ChatColor.GREEN + "Successfully set "
    					+ Bukkit.getPlayer(args[0]).getName()
    					+ "'s max health to "
    					+ Bukkit.getPlayer(args[0]).getMaxHealth());
    			break;
    		case TOOSMALL:
    			sender.sendMessage(ChatColor.RED + "The max health amount would be too small and cannot be under 1");
    			break;
    		case TOOLARGE:
    			sender.sendMessage(ChatColor.RED + "The max health amount would be too large and cannot be over 999999");
    			break;
    		default:
    			break;
    		}
    		} catch (NumberFormatException e) {
    			sender.sendMessage(ChatColor.RED
    					+ "The amount need to be a valid number");
    		}
    		return true;
		}
			//mset
		else if (cmd.getName().equalsIgnoreCase("mset")) {
    		if (!hasPerm(p, "change.set")) {
    			p.sendMessage(noPerm);
    			return true;
    		}
    		if (args.length != 2) {
    			p.sendMessage(ChatColor.RED + "Usage: /mset <player> <amount>");
    			return true;
    		}
    		if (!verifyUser(args[0])) {
    			p.sendMessage(nOlnMsg);
    			return true;
    		}
    		try {
    		switch (setMHealth(Bukkit.getPlayer(args[0]), Integer.parseInt(args[1]), setHealthType.SET)) {
    		case SUCCESS:
    			sender.sendMessage(ChatColor.GREEN + "Successfully set "
    					+ Bukkit.getPlayer(args[0]).getName()
    					+ "'s max health to "
    					+ Bukkit.getPlayer(args[0]).getMaxHealth());
    			break;
    		case TOOSMALL:
    			sender.sendMessage(ChatColor.RED + "The max health amount would be too small and cannot be under 1");
    			break;
    		case TOOLARGE:
    			sender.sendMessage(ChatColor.RED + "The max health amount would be too large and cannot be over 999999");
    			break;
    		default:
    			break;
    		}
    		} catch (NumberFormatException e) {
    			sender.sendMessage(ChatColor.RED
    					+ "The amount need to be a valid number");
    		}
    		return true;
		}
			//mreset
		else if (cmd.getName().equalsIgnoreCase("mreset")) {
    		if (!hasPerm(p, "change.reset")) {
    			p.sendMessage(noPerm);
    			return true;
    		}
    		if (args.length != 1) {
    			p.sendMessage(ChatColor.RED + "Usage: /mreset <player>");
    			return true;
    		}
    		if (!verifyUser(args[0])) {
    			p.sendMessage(nOlnMsg);
    			return true;
    		}
    		// RESET ignores the amount and always returns SUCCESS, so the result is not inspected.
    		setMHealth(Bukkit.getPlayer(args[0]), 20, setHealthType.RESET);
			sender.sendMessage(ChatColor.GREEN + "Successfully reset "
					+ Bukkit.getPlayer(args[0]).getName() + "'s max health");
    		return true;
		}
			//mview
		else if (cmd.getName().equalsIgnoreCase("mview")) {
    		if (!hasPerm(p, "view")) {
    			p.sendMessage(noPerm);
    			return true;
    		}
    		if (args.length != 1) {
    			p.sendMessage(ChatColor.RED + "Usage: /mview <player>");
    			return true;
    		}
    		if (!verifyUser(args[0])) {
    			p.sendMessage(nOlnMsg);
    			return true;
    		}
			// Reports the current maximum and then reaches the shared return true at the end.
			sender.sendMessage(ChatColor.BLUE + Bukkit.getPlayer(args[0]).getName() + ChatColor.GREEN + "'s max health is " + Bukkit.getPlayer(args[0]).getMaxHealth());
		}
		else if (cmd.getName().equalsIgnoreCase("heal")) {
			if (!hasPerm(p, "heal")) {
				p.sendMessage(noPerm);
				return true;
			}
			
			// A console sender must name a target, because the no-argument form heals the sender
			// itself as a player.
			if (!(p instanceof Player) && args.length < 1) {
					sendError(p, "Console Usage: /heal <player>");
					return true;
			}
			if (args.length == 0) {
				// Reached only by a player giving no arguments; it fills health to the current
				// maximum and food to 20.
				Bukkit.getPlayer(p.getName()).setHealth(
						Bukkit.getPlayer(p.getName()).getMaxHealth());
				//add food level
				Bukkit.getPlayer(p.getName()).setFoodLevel(20);
				sender.sendMessage(ChatColor.GREEN + "You've been healed");
			}
			if (args.length == 1) {
				// Healing someone else needs both the heal and the heal.others permissions.
				if (!hasPerm(p, "heal.others")) {
					sendError(p, "You are not allowed to heal others");
					return true;
				}
				if (getServer().getPlayer(args[0]) != null) {
					final Player p2 = getServer().getPlayer(args[0]);
							sender.sendMessage(ChatColor.GREEN + "Healed '"
									+ p2.getName() + "'");
							p2.setHealth(p2.getMaxHealth());
							//add food level
							p2.setFoodLevel(20);								
						return true;
				}
				// Reached only when the named player is not online.
				sendError(p, nOlnMsg);
			}
			if (args.length > 1) {
				sendError(p, "Usage: /heal [player]");
			}
			
		}
		// Returning true for every path keeps Bukkit from printing the plugin.yml usage text.
		return true;
	}
	
	/**
	 * Non-player senders such as the console always pass. Players need the prefixed node; for
	 * example "change.set" checks "mhealth.change.set".
	 */
	public Boolean hasPerm(final CommandSender p, final String permission) {
		if (!(p instanceof Player)) {
			//console shouldn't be troubled by this.
			return true;
		}
		if (p.hasPermission("mhealth." + permission)) {
			return true;
		} else {
			return false;
		}
	}
	
	public enum errorType { SUCCESS, TOOSMALL, TOOLARGE, INVALID, OTHER }

	public enum setHealthType { INCREASE, DECREASE, SET, RESET }

	/**
	 * Bounds are checked before anything is changed, so a rejected call leaves the player
	 * untouched. Example: with maximum 20, INCREASE 10 sets 30, while DECREASE 25 gives -5 and
	 * returns TOOSMALL. After each change, current health is cut down to the new maximum if it is
	 * higher.
	 */
	public errorType setMHealth(final Player p, final Integer amount, final setHealthType HealthType) {
		switch (HealthType) {
		case INCREASE:
			if (p.getMaxHealth() + amount > 999999) {
				return errorType.TOOLARGE;
			}
			if (p.getMaxHealth() + amount < 1) {
				return errorType.TOOSMALL;
			}
			p.setMaxHealth(p.getMaxHealth() + amount);
			// Lowering the maximum can leave current health above it, so health is brought down to
			// match.
			if (p.getMaxHealth() < p.getHealth()) {
				p.setHealth(p.getMaxHealth());
			}
			return errorType.SUCCESS;
		case DECREASE:
			if (p.getMaxHealth() - amount < 1) {
				return errorType.TOOSMALL;
			}
			// A negative decrease raises the maximum. For example, 20 minus -1000000 is 1000020,
			// which returns TOOLARGE.
			if (p.getMaxHealth() - amount > 999999) {
				return errorType.TOOLARGE;
			}
			p.setMaxHealth(p.getMaxHealth() - amount);
			if (p.getMaxHealth() < p.getHealth()) {
				p.setHealth(p.getMaxHealth());
			}
			return errorType.SUCCESS;
		case SET:
			if (amount < 1) {
				return errorType.TOOSMALL;
			}
			if (amount > 999999) {
				return errorType.TOOLARGE;
			}
			p.setMaxHealth(amount);
			if (p.getMaxHealth() < p.getHealth()) {
				p.setHealth(p.getMaxHealth());
			}
			return errorType.SUCCESS;
		case RESET:
			// Resets to a fixed 20, not to the configured first-join value.
			p.setMaxHealth(20);
			if (p.getMaxHealth() < p.getHealth()) {
				p.setHealth(p.getMaxHealth());
			}
			return errorType.SUCCESS;
		default:
			return errorType.OTHER;
		}
		
	}
	
	/**
	 * Bukkit.getPlayer finds only online players, so offline names are rejected.
	 */
	public Boolean verifyUser(final String name) {
		if (Bukkit.getPlayer(name) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public void sendError(final CommandSender p, final String msg) {
		p.sendMessage(ChatColor.RED + msg);
	}

    /**
     * MONITOR priority runs after the other handlers. Only players with no earlier play data get
     * firstMHealth, and their health is then filled to that maximum.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(final PlayerJoinEvent e) {
        if (!e.getPlayer().hasPlayedBefore()) {
            e.getPlayer().setMaxHealth(firstMHealth);
            e.getPlayer().setHealth(e.getPlayer().getMaxHealth());
        }
    }

}
