package de.drarerio.pvpparty;

import java.util.ArrayList;

import org.bukkit.entity.Player;

/**
 * A pending invite. The static list keeps at most one entry per target player, the newest.
 */
public class Invitation {

	//holds all invites
	public static ArrayList<Invitation> sended = new ArrayList<Invitation>();
	
	Player target;
	Player sender;
	Party party;
	
	public Invitation(Player target, Player sender, Party party){
		
		this.target = target;
		this.sender = sender;
		this.party = party;
		
		// Any older invite to the same target is dropped first, so accept and deny always act on
		// the newest one.
		overrideOldInvitation(this);
		
		util.sendMsg(target, "You received an invitation from '"+sender.getName()+"' for party '"+party.name+"'");
		util.sendMsg(target, "Type '/pvp accept' to accept, '/pvp deny' to deny");
		
	}
	
	/**
	 * Method to be called when a player accepted
	 */
	
	public void accept(){
		
		// No capacity or party-exists check here. The /pvp accept handler checks both before
		// calling this.
		party.onPlayerJoin(target);
		if(sended.contains(this)){
			sended.remove(this);
		}
		
	}
	
	/**
	 * Method to be called when a player denied
	 */
	
	public void deny(){
		
		if(sended.contains(this)){
			sended.remove(this);
		}
		
	}
	
	/**
	 * Tool to override the old invitation (if exists)
	 * @param toadd
	 */
	
	public static void overrideOldInvitation(Invitation toadd){
		
		for(int i = 0;i<sended.size();i++){
			// Targets are compared by reference, so the same Player object must be passed in both
			// places.
			if(sended.get(i).target==toadd.target){
				sended.remove(sended.get(i));
			}
		}
		sended.add(toadd);
		
	}
	
	/**
	 * Method to get the currently active invitation of a player
	 * @param p
	 * @return null if no invitation available
	 */
	
	public static Invitation getLatestInvitation(Player p){
		
		for(int i = 0;i<sended.size();i++){
			if(sended.get(i).target==p){
				return sended.get(i);
			}
		}
		
		return null;
	}
	
}
