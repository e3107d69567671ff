/*
 * Plugin entry point that wires up the party system and handles the /pvp command. onEnable sets
 * the logger, loads or writes the config through configHandler, registers the permission nodes and
 * the damage/death listener, then starts the listener's stopwatch. onCommand accepts only players
 * and dispatches on the first argument, and every subcommand except help is gated by one
 * permission node. The handlers read and change the shared static lists partyHandler.partys and
 * Invitation.sended, so creation, invites, joins and leaves all act on the same global state. Most
 * branches return the result of the util message call that ends them.
 */
package de.drarerio.pvpparty;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class client extends JavaPlugin {

	//plugin name
	public static final String NAME = "PvPParty";
	
	//plugin version
	public static final String VERSION = "1.0.2";
	
	//plugin header without color
	public static final String HEADER = "[PvPParty]";
	
	//plugin header
	public static final String HEADERC = ChatColor.GOLD+HEADER+ChatColor.WHITE;
	

	/**
	 * Error prefix: coloured header, a red ERROR label, then grey italic, which styles whatever
	 * text is appended after it.
	 */
	public static final String HEADERCE = HEADERC+ChatColor.RED+" ERROR: "+ChatColor.GRAY+ChatColor.ITALIC;
	

	//System file separator
	public static final String S = System.getProperty("file.separator");
	
	//main folder path
	public static final String MAINPATH = "plugins"+S+"pvpparty"+S;
	
	//filepath to configuration
	public static final String CPATH = MAINPATH+"config.properties";
	
	/* Logger */
	private static Logger logger;
	
	/* Listeners */
	private static PlayerListener playerListener = new PlayerListener();
	
	/* Permissions */
	private static Permission perm_create = new Permission("pvpparty.create");
	/**
	 * Each node is checked by its matching subcommand; 'off' uses pvpparty.exit and 'help' needs
	 * none. All nine are registered with the server in onEnable.
	 */
	private static Permission perm_join = new Permission("pvpparty.join");
	private static Permission perm_leave = new Permission("pvpparty.leave");
	private static Permission perm_invite = new Permission("pvpparty.invite");
	private static Permission perm_accept = new Permission("pvpparty.accept");
	private static Permission perm_deny = new Permission("pvpparty.deny");
	private static Permission perm_exit = new Permission("pvpparty.exit");
	private static Permission perm_list_players = new Permission("pvpparty.list_players");
	private static Permission perm_list_parties = new Permission("pvpparty.list_parties");
	
	/**
	 * When command register called
	 */
	
	public boolean onCommand(CommandSender sender,Command cmd,String cmdLabel,String[] args){
		
		//only players can use these commands
		if(!(sender instanceof Player)){
			// Rejected before the cast below, so non-player senders such as the console never
			// reach the Player-only logic.
			return util.sendErrorMsg(sender, "This command can only be used by a player");
		}
		
		//message origin, always a player
		Player p = (Player) sender;
		
        // Matched case-insensitively; any other command name falls through to the unknown-command
        // reply at the end.
        if (cmd.getName().equalsIgnoreCase("pvp")) {
        	
        	// Bare '/pvp' prints the version; this early return also guarantees args[0] exists for
        	// every check below.
        	if(args.length<=0){
        		
        		return util.sendMsg(p, "v"+VERSION+" by "+ChatColor.RED+"pluginmaker"+ChatColor.WHITE+". Type '/pvp help' for help");
        		
        	}
        	
        	//let p help you
        	if(args[0].equalsIgnoreCase("help")){
        		
        		// Static text only, with no permission check, so every player can read it.
        		util.sendMsg(p, "### "+ChatColor.GREEN+NAME+" help"+ChatColor.WHITE+" ###");
        		util.sendMsg(p, "/pvp create <partyname> <mode> : adds a party");
        		util.sendMsg(p, "/pvp join <partyname> : join a party");
        		util.sendMsg(p, "/pvp leave : leaves current party");
        		util.sendMsg(p, "/pvp invite <playername> : invites player to current party");
        		util.sendMsg(p, "/pvp accept : accepts an invitation");
        		util.sendMsg(p, "/pvp deny : denies an invitation");
        		util.sendMsg(p, "/pvp off : leaves current party");
        		util.sendMsg(p, "/pvp list : lists all players in current party");
        		util.sendMsg(p, "/pvp listparties : lists all partys");
        		
        		return true;
        	}
        	
        	//list all parties
        	if(args[0].equalsIgnoreCase("listparties")){
        		
        		if(p.hasPermission(perm_list_parties)){
        			
        			// Size is read once; the loop only sends messages and never changes the list,
        			// so l stays valid throughout.
        			int l = partyHandler.partys.size();
        			
        			if(l>0){
        				
        				util.sendMsg(p, "### "+ChatColor.GREEN+"Parties"+ChatColor.WHITE+" ###");
                		
        				for(int i = 0;i<l;i++){
        					
    						String tag;
    						
    						// Open parties can be entered directly with '/pvp join'; private ones
    						// only through an invitation.
    						if(partyHandler.partys.get(i).open){tag="open";}else{tag="private";}
    						
        					// Numbering is 1-based and the member count is shown against the
        					// configured MAX_MEMBERS, e.g. '#2 : arena [3/10] (open)'.
        					util.sendMsg(p, ChatColor.GREEN+"#"+(i+1)+" : "+ChatColor.WHITE+partyHandler.partys.get(i).name+" "+ChatColor.RED+"["+partyHandler.partys.get(i).members.size()+"/"+configHandler.MAX_MEMBERS+"] ("+tag+")");
        				}
        				
        				return true;
        				
        			}else{
        				return util.sendMsg(p, ChatColor.RED+"No parties available");
        			}
        			
        		}else{
        			return util.insufPerms(p);
        		}
        	}
        	
        	//toggle pvp off
        	if(args[0].equalsIgnoreCase("off")){
        		
        		if(p.hasPermission(perm_exit)){
        			
        			// getPartyOfPlayer scans every party, so null here means the player belongs to
        			// none.
        			Party party = partyHandler.getPartyOfPlayer(p);
        			
        			if(party!=null){
        				
        				// onPlayerRemove removes the player before broadcasting, so the leaver
        				// does not get the broadcast, and an emptied party is dropped from
        				// partyHandler.partys; party.name stays readable because this local
        				// reference is kept.
        				party.onPlayerRemove(p);
        				return util.sendMsg(p, "Party '"+party.name+"' was left - PvP toggled off");
        				
        			}else{
        				return util.sendErrorMsg(p, "Your PvP is already off");
        			}
        			
        		}else{
        			return util.insufPerms(p);
        		}
        	}
        	
        	//list players of current party (if available)
        	if(args[0].equalsIgnoreCase("list")){
        		
        		if(p.hasPermission(perm_list_players)){
        			
        			Party party = partyHandler.getPartyOfPlayer(p);
        			
        			if(party!=null){
        				
        				util.sendMsg(p, "### "+ChatColor.GREEN+"Players in party"+ChatColor.WHITE+" ###");
        				
        				ArrayList<Player> players = party.members;
        				
        				//list players
        				for(int i = 0; i < players.size(); i++){
        					Player current = players.get(i);
        					
        					//display health if available
        					float hp = current.getHealth();
        					// Percent assumes a 20-point maximum; e.g. 7.5 health gives 37.5,
        					// shown as 37 because the int cast truncates.
        					float perc = (hp/20)*100;
        					
        					util.sendMsg(p, ChatColor.GREEN+"#"+(i+1)+" : "+ChatColor.WHITE+
        								current.getName()+
        								" - "+ChatColor.RED+
        								(int)perc+"%"+" health");
        				}
        				
        				return true;
        				
        			}else{
        				return util.sendErrorMsg(p, "You are currently not member of a party");
        			}
        			
        		}else{
        			return util.insufPerms(p);
        		}
        	}
        	
        	//deny invitation (if available)
        	if(args[0].equalsIgnoreCase("deny")){
        		
        		if(p.hasPermission(perm_deny)){
        			
        			//get invitation
        			Invitation inv = Invitation.getLatestInvitation(p);
        			
        			if(inv != null){
        				
        				// deny only drops the invitation from Invitation.sended; the sender is not
        				// notified.
        				inv.deny();
        				return util.sendMsg(p, "You denied");
        				
        			}else{
        				return util.sendErrorMsg(p, "You didnt get any invitations");
        			}
        			
        		}else{
        			return util.insufPerms(p);
        		}
        	}
        	
        	//accept invitation (if available)
        	if(args[0].equalsIgnoreCase("accept")){
        		
        		if(p.hasPermission(perm_accept)){
        			
        			Invitation inv = Invitation.getLatestInvitation(p);
        			
        			//the invitation is void once its party is gone
        			if(inv != null && partyHandler.partys.contains(inv.party)){
        				
        				// Checked after the invitation lookup and without removing it, so a player
        				// already in a party keeps the invitation and can accept after leaving.
        				if(partyHandler.getPartyOfPlayer(p)!=null){
        					return util.sendErrorMsg(p, "You need to leave current party first");
        				}
        				
        				// Fullness is checked again here because the party may have filled after
        				// the invitation was sent.
        				if(!inv.party.isFull()){
        					
        					// accept adds the player through onPlayerJoin, which broadcasts the
        					// join to all members including the newcomer, then removes the
        					// invitation.
        					inv.accept();
            				return util.sendMsg(p, "You accepted");
        					
        				}else{
        					return util.sendMsg(p, "The party you tried to join is full");
        				}
        				
        			}else{
        				return util.sendErrorMsg(p, "You didnt get any invitations");
        			}
        			
        		}else{
        			return util.insufPerms(p);
        		}
        	}
        		
        	//invite player (send invitation) to join current party
        	if(args[0].equalsIgnoreCase("invite")){
        		
        		if(p.hasPermission(perm_invite)){
        			
        			//get party
        			Party party = partyHandler.getPartyOfPlayer(p);
        			
        			if(party!=null){
        				
        				// Exactly one argument after 'invite' is required; extra words fall to the
        				// usage reply.
        				if(args.length == 2){
        					
        					//can we add one more to party
        					if(!party.isFull()){
        						
            					// Searches only online players, matching the name
            					// case-insensitively.
            					Player toadd = partyHandler.getPlayerByName(args[1]);
            					
            					//does player exist
            					if(toadd!=null){
            						
                					// Creating the Invitation replaces any pending invitation for
                					// the same target and messages the target; whether the target
                					// is already in a party is checked only when they accept.
                					party.invite(toadd, p);
            						return util.sendMsg(p, "You invitation was send");
            						
            					}else{
            						return util.sendErrorMsg(p, "Player named '"+args[1]+"' not found");
            					}
            					
        					}else{
        						return util.sendErrorMsg(p, "The party is full");
        					}
        					
        				}else{
        					return util.sendMsg(p, "usage: /pvp invite <playername>");
        				}
        				
        			}else{
        				return util.sendErrorMsg(p, "You are currently not member of a party");
        			}
        			
        			
        		}else{
        			return util.insufPerms(p);
        		}
        	}
        	
        	//create new party and add sender as member
        	if(args[0].equalsIgnoreCase("create")){
        		
        		if(p.hasPermission(perm_create)){
        			
        			if(args.length==3){
        				
        				// Only 'true' in any letter case makes the party open; any other word,
        				// e.g. 'yes', makes it private.
        				boolean mode = configHandler.toBoolean(args[2]);
        				String partyname = args[1];
        				
        				// Membership is checked before addParty so one player cannot create or sit
        				// in several parties.
        				if(partyHandler.getPartyOfPlayer(p)==null){
        					// addParty compares names case-insensitively, so 'Arena' is refused
        					// when 'arena' exists; on success the creator is already the first
        					// member.
        					if(partyHandler.addParty(partyname, mode,p)==configHandler.PARTY_NAME_ALREADY_IN_USE){
        						return util.sendErrorMsg(p, "Party name '"+partyname+"' is already in use");
        					}
            				
        					return util.sendMsg(p, "Party '"+partyname+"' was created");
        					
        				}else{
        					return util.sendErrorMsg(p, "You need to leave current party first");
        				}
        				
        			}else{
        				// Shown whenever the argument count is not exactly three: subcommand, name
        				// and mode.
        				util.sendMsg(p, "usage: /pvp create <partname> <true*:false>");
        				return util.sendMsg(p, "*people can join party without invitation");
        			}
        		}else{
        			return util.insufPerms(p);
        		}
        	}
        	
        	
        	//leave current party (only if available)
        	if(args[0].equalsIgnoreCase("leave")){
        		
        		if(p.hasPermission(perm_leave)){
        			
        			//get party
        			Party party = partyHandler.getPartyOfPlayer(p);
        			
        			if(party!=null){
        				
        				// Same removal path as 'off': a party left empty is dropped from the
        				// global list.
        				party.onPlayerRemove(p);
            			return util.sendMsg(p, "You left the party '"+party.name+"'");
        				
        			}else{
        				return util.sendErrorMsg(p, "You are currently not member of a party");
        			}
        			
        		}else{
        			return util.insufPerms(p);
        		}
        	}
        	
        
        	//join a party with specific name if exist
        	if(args[0].equalsIgnoreCase("join")){
        		
        		if(p.hasPermission(perm_join)){
        			
        			if(args.length == 2){
        				
            			//player must not be in a party yet
                		if(partyHandler.getPartyOfPlayer(p)==null){
            				
            				// Lookup is by name, case-insensitive; pending invitations are not
            				// consulted here.
            				Party party = partyHandler.getByName(args[1]);
                			
            				//if party exists
                			if(party!=null){
                				
        						//can we join this party by ourself
                    			if(party.open){
                    				
        							//can we add one more to party							
        							if(!party.isFull()){
        								
                        				// These replies are sent before onPlayerJoin, so the
                        				// player sees them ahead of the join broadcast, which also
                        				// reaches the player as a new member.
                        				util.sendMsg(p, "You joined party '"+party.name+"'");
                        				util.sendMsg(p, ChatColor.RED+configHandler.PVP_WARNING);
                    					party.onPlayerJoin(p);
                        				return true;
                        				
                    				}else{
                    					return util.sendErrorMsg(p, "This party is full");
                    				}
        							
                    				
                    			}else{
                    				return util.sendErrorMsg(p, "You can only join this party via invitation");
                    			}
                    			
                    		}else{
                    			return util.sendErrorMsg(p, "Party '"+args[1]+"' does not exist");
                    		}
                    		
            			}else{
            				return util.sendMsg(p, "You need to leave current party first");
            			}
            			
        			}else{
        				return util.sendMsg(p, "usage: /pvp join <partyname>");
        			}
        			
        		}else{
        			return util.insufPerms(p);
        		}
        	}
        }
        
    	// Reached for an unrecognised first argument or a command other than 'pvp'.
    	return util.sendErrorMsg(p, "Unknown command. Try '/pvp help'");
    }
	
	/**
	 * Order matters: logger is set before configHandler.onStatup because loading or generating the
	 * config logs through p(), which dereferences logger.
	 */
	@Override
	public void onEnable(){
		
		//get logger instance
		logger = Logger.getLogger("Minecraft");
		
		//initiate config
		configHandler.onStatup();
	
		PluginManager pm = getServer().getPluginManager();
		
		// Registers all nine permission nodes declared above.
		pm.addPermission(perm_create);
		pm.addPermission(perm_join);
		pm.addPermission(perm_leave);
		pm.addPermission(perm_invite);
		pm.addPermission(perm_accept);
		pm.addPermission(perm_deny);
		pm.addPermission(perm_exit);
		pm.addPermission(perm_list_parties);
		pm.addPermission(perm_list_players);
		
		/*register active listeners*/
		pm.registerEvents(playerListener, this);
	
		//initialize specified tasks
		playerListener.init();
			
	}
	
	@Override
	public void onDisable(){
		
		// Logs through p(), which relies on the logger set in onEnable.
		p("disabled");
		
	}
	
	/**
	 * Writes an info line to the server's 'Minecraft' logger prefixed with the uncoloured header;
	 * logger is null until onEnable runs, so calling this earlier would throw.
	 */
	public static void p(String s){
		logger.info(HEADER+" "+s);
	}
	
}
