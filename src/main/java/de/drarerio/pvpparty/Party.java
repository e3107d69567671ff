package de.drarerio.pvpparty;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * A named group of players. Members of the same party may hurt each other; everyone else is
 * protected.
 */
public class Party {

	public String name;
	public ArrayList<Player> members = new ArrayList<Player>();
	public boolean open;
	
	public Party(String name,boolean open,Player creator){
	
		this.name = name;
		this.open = open;
		
		//add creator as member
		this.members.add(creator);
		
	}
	
	/**
	 * Method to add a player to current party instance
	 * @param p
	 */
	
	public void onPlayerJoin(Player p){
		
		// No duplicate or capacity check. Callers make sure the player is in no party and that
		// isFull is false. The joiner is already added, so they get the broadcast too.
		members.add(p);
		partyBroadcast(ChatColor.BLUE+"'"+p.getName()+"' joined the party");
		
	}
	
	public void invite(Player p,Player sender){
		new Invitation(p, sender, this);
	}
	
	/**
	 * Method to get if current party instance has to much members
	 * @return
	 * 			-false: not too much members
	 * 			-true: too much members
	 */
	
	public boolean isFull(){
		
		// Full at MAX_MEMBERS, not above. With the default of 10, a tenth member blocks an
		// eleventh.
		if(members.size() >= configHandler.MAX_MEMBERS){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Method to remove a player from current party instance.
	 * If party size is now 0 remove this party from partys list
	 * @param p
	 */
	
	public void onPlayerRemove(Player p){
		
		if(members.contains(p)){
			members.remove(p);
			// Removed before the broadcast, so the leaver does not get this message.
			partyBroadcast(ChatColor.BLUE+"'"+p.getName()+"' left the party");
		}
		
		// Runs even when p was not a member, so an empty party is always removed from the list.
		if(members.size()==0){
			partyHandler.partys.remove(this);
		}
		
	}
	
	/**
	 * Method to broadcast a message to all current party members
	 * @param msg
	 */
	
	public void partyBroadcast(String msg){
		
		for(int i = 0;i<members.size();i++){
			util.sendMsg(members.get(i), msg);
		}
		
	}
}
