package de.drarerio.pvpparty;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Global registry of parties. A player should be in at most one, since lookups return the first
 * match.
 */
public class partyHandler {

	/*holds all party-instances*/
	public static ArrayList<Party> partys = new ArrayList<Party>();
	
	/**
	 * Method to add a party by a given input
	 * @param name
	 * @param mode
	 * @return
	 * 			0: SUCCESS
	 * 			1: PARTY_NAME_ALREADY_IN_USE
	 */
	
	public static int addParty(String name,boolean mode,Player creator){
		
		for(int i = 0;i<partys.size();i++){
			Party p = partys.get(i);
			// Party names are unique ignoring case.
			if(p.name.equalsIgnoreCase(name)){
				return configHandler.PARTY_NAME_ALREADY_IN_USE;
			}
		}
		
		//does not exist, so add
		partys.add(new Party(name,mode,creator));
		return configHandler.SUCCESS;
		
	}
	/**
	 * Method to get a party by name
	 * @param name
	 * @return Party or null if party name does not exist
	 */
	
	public static Party getByName(String name){
		
		for(int i = 0;i<partys.size();i++){
			Party p = partys.get(i);
			if(p.name.equalsIgnoreCase(name)){
				return p;
			}
		}
		
		return null;
	}
	
	/**
	 * Method to get a player by name
	 * @param name
	 * @return player or null if player is not online
	 */
	 
	public static Player getPlayerByName(String name){
		
		// Returns an array in this Bukkit API, scanned linearly.
		Player[] players = Bukkit.getOnlinePlayers();
		
		for(int i = 0;i<players.length;i++){
			if(players[i].getName().equalsIgnoreCase(name)){
				return players[i];
			}
		}
		
		return null;
	}
	
	/**
	 * Method to get the party instance of given player
	 * @param p
	 * @return null if party of player is null
	 */
	
	public static Party getPartyOfPlayer(Player p){
		
		// Linear scan over every party's member list. The first party containing p wins.
		for(int i = 0;i<partys.size();i++){
			if(partys.get(i).members.contains(p)){
				return partys.get(i);
			}
		}
		
		return null;
	}
	
}
