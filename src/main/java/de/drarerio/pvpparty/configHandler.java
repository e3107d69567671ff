package de.drarerio.pvpparty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

/**
 * Static settings. The field values are the defaults, and loadConfig overwrites them from the
 * file.
 */
public class configHandler {

	/*general settings*/
	public static int MAX_MEMBERS = 10;
	
	/*message settings*/
	public static String KILL_MSG_DO = "You have slain %username%.";
	public static String KILL_MSG_GET = "You have been slain by %username%.";
	public static String USER_LEFT_PARTY = "%username% has left the party.";
	public static String USER_JOINED_PARTY = "%username% joined the party.";
	public static String PVP_WARNING = "By enabling PVP you will become subject to damage from other players, and possible character injury or death. Type /pvp off to cancel.";
	public static String PARTY_FULL_MSG = "The party is full";
	public static String INVITE_GET = "You got an invite for PvPParty '%partyname%'. '/pvp accept' to accept";
	public static String INVITE_SEND = "Your invitation was send to '%playername%'";
	public static String PLAYER_NOT_FOUND = "Player '%playername%' was not found";
	
	/*other*/
	public static boolean LEAVE_PARTY_ON_DEATH_PVP = true;
	public static boolean LEAVE_PARTY_ON_DEATH_OTHER = true;
	
	//party successfully added
    public static final int SUCCESS = 0;
    
    //party name already in use (error code)
    public static final int PARTY_NAME_ALREADY_IN_USE = 1;
	
    /**
     * Method on plugin startup
     */
    
    public static void onStatup(){
    	
    	//config file
    	File f = new File(client.CPATH);
    	File path = new File(client.MAINPATH);
    	
    	// Creates the plugin folder so that FileWriter can create the file inside it.
    	path.mkdirs();
    	
    	// An existing file is only read, never rewritten, so new keys do not appear in old files.
    	if(f.exists()){
    		
    		loadConfig();
    		
    	}else{
    		//not exist, generate default
    		generateDefault();
    	}
    	
    }
    
    /**
     * Method to generate a fresh config file
     */
    
    public static void generateDefault(){
    	
    	File f = new File(client.CPATH);
    	
		FileWriter writer;
		
		try {
			writer = new FileWriter(f);
			
			writeLine(writer,"### Config for "+client.HEADER+" ###");
			writeLine(writer,"### @v"+client.VERSION+" ###");
			writeLine(writer,"# <-- General settings -->");
			// Writes the current values, which are still the defaults because this runs only when
			// no file was loaded.
			writeLine(writer,"MAX_MEMBERS="+MAX_MEMBERS);
			writeLine(writer,"LEAVE_PARTY_ON_DEATH_PVP=true");
			writeLine(writer,"LEAVE_PARTY_ON_DEATH_OTHER=true");
			
			writeLine(writer,"# <-- Message settings -->");
			writeLine(writer,"PVP_WARNING="+PVP_WARNING);
			
			writer.flush();
			writer.close();
			
			client.p("generated new config");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    }
    
    /**
     * convert string to boolean
     * @param s
     * the string you want to convert
     * @return
     * true when variable s is "true", else false
     */
    
    public static boolean toBoolean(String s){
    	// Ignores case. Values such as "yes" or "1" count as false. s must not be null.
    	return s.equalsIgnoreCase("true");
    }
    
    /**
     * Method to load configuration
     */
    
    public static void loadConfig(){
    	
    	Properties prop = new Properties();
    	
		try {
			
	    	FileInputStream s = new FileInputStream(client.CPATH);
	    	
			prop.load(s);
			
			//variables for in-game
			MAX_MEMBERS = Integer.parseInt(prop.getProperty("MAX_MEMBERS"));
			// A missing key leaves PVP_WARNING null.
			PVP_WARNING = prop.getProperty("PVP_WARNING");
			
			// Both keys must be present, because toBoolean calls a method on its argument.
			LEAVE_PARTY_ON_DEATH_PVP = toBoolean(prop.getProperty("LEAVE_PARTY_ON_DEATH_PVP"));
			LEAVE_PARTY_ON_DEATH_OTHER = toBoolean(prop.getProperty("LEAVE_PARTY_ON_DEATH_OTHER"));
			
			s.close();
			
			client.p("config loaded");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    }
    
    /**
     * Method to write a line to next line of given std.
     * @param w
     * @param line
     */
    
	public static void writeLine(FileWriter w,String line){
		try {
			// Uses the platform line separator, which Properties.load accepts.
			w.write(line+System.getProperty("line.separator"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
}
