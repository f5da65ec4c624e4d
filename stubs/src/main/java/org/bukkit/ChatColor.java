// Stand-in for the Bukkit API: chat colours, printed as their colour codes.
package org.bukkit;

public enum ChatColor {
	RED('c'), GREEN('a'), BLUE('9');

	final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
