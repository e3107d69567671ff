package de.drarerio.pvpparty;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class util {

	/**
	 * Method to send a message with the plugin header to a player
	 * @param p
	 * @param msg
	 * @return true (command handled)
	 */
	
	public static boolean sendMsg(Player p, String msg){
		// Unlike sendErrorMsg, this passes the text through ColorParser and puts a space after the
		// header.
		p.sendMessage(client.HEADERC+" "+ColorParser.parse(msg));
		return true;
	}
	
	/**
	 * Method to send an error message with the plugin header to a player (or the console)
	 * @param p
	 * @param msg
	 * @return true (command handled)
	 */
	
	public static boolean sendErrorMsg(CommandSender p, String msg){
		// The text follows client.HEADERCE directly, with no space and no ColorParser.
		p.sendMessage(client.HEADERCE+msg);
		return true;
	}
	
	/**
	 * Method to tell a player that he lacks the permission
	 * @param p
	 * @return true (command handled)
	 */
	
	public static boolean insufPerms(Player p){
		return sendErrorMsg(p, "You do not have the permission to do this");
	}
	
}
