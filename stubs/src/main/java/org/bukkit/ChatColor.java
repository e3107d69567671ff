// Stand-in for the Bukkit API (not the real one): only the members that PvPParty calls.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), WHITE('f'), RED('c'), GRAY('7'), ITALIC('o'), GREEN('a'), BLUE('9');

	public static final char COLOR_CHAR = '\u00A7';
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "" + COLOR_CHAR + code;
	}
}
