package de.drarerio.pvpparty;

import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerListener implements Listener{
	
	/**
	 * Assigned only in init, which onEnable calls after registering this listener.
	 */
	StopWatch ticker;
	
	/**
	 * Method to init the StopWatch
	 */
	
	public void init(){
		ticker = new StopWatch();
	}
	
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e){
		//attacker and defender
    	Entity attackerentity = e.getDamager();
    	Entity defenderentity = e.getEntity();
    	
    	// Only direct player-on-player hits are filtered. For projectiles the damager is the
    	// projectile, so those hits pass.
    	if (attackerentity instanceof Player && defenderentity instanceof Player) {
    		
    		Player def = (Player)defenderentity;
    		Player att = (Player)attackerentity;
    		
    		Party p1 = partyHandler.getPartyOfPlayer(att);
    		Party p2 = partyHandler.getPartyOfPlayer(def);
    			
    			//if one party is null or the party is not the same
    			if(p1==null || p2==null || p1!=p2){
    				
   		  		e.setCancelled(true);
   		  	    util.sendMsg(att, ChatColor.RED+"The player you tried to hit is not in the same party");
   		  		
   			}
    		
    	}
	
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e){
		//player died
		Player died = e.getEntity();
		
		//the party of the player who died
		Party party = partyHandler.getPartyOfPlayer(died);
		// Players in no party are ignored.
		if(party!=null){
			
			//try to get the killer
			Player killer = died.getKiller();
			
			//killer is determined 
			if(killer!=null){
				//if option is set
				if(configHandler.LEAVE_PARTY_ON_DEATH_PVP){
					// Removal happens before the message. The message still arrives because it
					// goes to the player directly, not through the party.
					party.onPlayerRemove(died);
			  		util.sendMsg(died, ChatColor.BLUE+"You were removed from the party due to death ("+killer.getName()+")");
				}
			}else{
				//could not determine killer
				//if option is set
				if(configHandler.LEAVE_PARTY_ON_DEATH_OTHER){
					party.onPlayerRemove(died);
			  		util.sendMsg(died, ChatColor.BLUE+"You were removed from the party due to death");
				}
			}
			
		}
	}
}
