/*
 * Replaces every "&" in chat text with Bukkit's color-code prefix character.
 */
package de.drarerio.pvpparty;

import org.bukkit.ChatColor;

public class ColorParser{
	
	public static final String NODE = "&";
	
	public static String parse(String raw){
		return raw.replaceAll(NODE, ""+ChatColor.COLOR_CHAR);
	}
	
}
