// Stand-in for the Bukkit API: a player's health, max health and food level.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	double health = 20, maxHealth = 20;
	int food = 20;
	public boolean played;

	public Player(String name) {
		super(name);
	}

	public double getHealth() {
		return health;
	}

	/**
	 * Stores any value. Bukkit throws for health below 0 or above max.
	 */
	public void setHealth(double health) {
		this.health = health;
	}

	public double getMaxHealth() {
		return maxHealth;
	}

	public void setMaxHealth(double maxHealth) {
		this.maxHealth = maxHealth;
	}

	public int getFoodLevel() {
		return food;
	}

	public void setFoodLevel(int food) {
		this.food = food;
	}

	public boolean hasPlayedBefore() {
		return played;
	}
}
