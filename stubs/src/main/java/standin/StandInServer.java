// Stand-in for a Minecraft server (not the real one): loads the plug-in named by the plugin.yml on its
// classpath, lets players log in and type commands on the console, and fires the damage and death events.
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, StandInPlayer> players = new LinkedHashMap<String, StandInPlayer>();
	private final List<String> commands = new ArrayList<String>();
	private String mainClass;

	/** The server console, which may type commands too; it has every permission. */
	private final CommandSender consoleSender = new CommandSender() {
		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public void sendMessage(String message) {
			out.println("[CONSOLE] " + message);
		}

		@Override
		public boolean hasPermission(Permission permission) {
			return true;
		}
	};

	public StandInServer(PrintStream out) {
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		new StandInServer(new PrintStream(System.out, true, "UTF-8"))
				.run(new BufferedReader(new InputStreamReader(System.in, "UTF-8")));
	}

	/** Loads and enables the plug-in, runs the console lines until "stop" or their end, then disables it. */
	public void run(BufferedReader console) throws Exception {
		readPluginYml();
		Bukkit.setServer(this);
		JavaPlugin plugin = (JavaPlugin) Class.forName(mainClass).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		String line;
		while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
			try {
				String[] words = line.trim().split("\\s+");
				if (words[0].equals("login")) {
					players.put(words[1], new StandInPlayer(words[1]));
					out.println(words[1] + " logged in");
				} else if (words[0].equals("op")) {
					player(words[1]).op = true;
					out.println("Opped " + words[1]);
				} else if (words[0].equals("hit")) {
					StandInPlayer attacker = player(words[1]);
					StandInPlayer victim = player(words[2]);
					EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, victim);
					pluginManager.callEvent(event);
					if (event.isCancelled()) {
						out.println("hit cancelled");
					} else {
						victim.health -= Integer.parseInt(words[3]);
						out.println(victim.name + " has " + victim.health + " health");
						if (victim.health <= 0) {
							die(victim, attacker);
						}
					}
				} else if (words[0].equals("die")) {
					die(player(words[1]), null);
				} else if (words.length > 1 && words[1].startsWith("/")) {
					command(words[0].equals("console") ? consoleSender : player(words[0]), plugin, words);
				} else {
					out.println("unknown console line: " + line);
				}
			} catch (IllegalArgumentException e) {
				out.println(e.getMessage());
			}
		}
		plugin.onDisable();
	}

	private void command(CommandSender sender, JavaPlugin plugin, String[] words) {
		String label = words[1].substring(1);
		for (String name : commands) {
			if (name.equalsIgnoreCase(label)) {
				plugin.onCommand(sender, new Command(name), label, Arrays.copyOfRange(words, 2, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command. Type \"help\" for help.");
	}

	private void die(StandInPlayer player, StandInPlayer killer) throws ReflectiveOperationException {
		player.killer = killer;
		pluginManager.callEvent(new PlayerDeathEvent(player));
		out.println(player.name + " died and respawns");
		// Health returns to 20 within the same death, without waiting for the player to respawn as
		// on a Minecraft server.
		player.health = 20;
		player.killer = null;
	}

	/** Reads "main:" and the names listed under "commands:" from the plugin.yml on the classpath. */
	private void readPluginYml() throws Exception {
		InputStream yml = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml");
		if (yml == null) {
			throw new IllegalStateException("no plugin.yml on the classpath");
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(yml, "UTF-8"));
		boolean inCommands = false;
		int commandIndent = -1;
		String line;
		while ((line = reader.readLine()) != null) {
			String trimmed = line.trim();
			int indent = line.indexOf(trimmed);
			if (trimmed.isEmpty() || trimmed.startsWith("#")) {
				continue;
			} else if (indent == 0) {
				inCommands = trimmed.startsWith("commands:");
				if (trimmed.startsWith("main:")) {
					mainClass = trimmed.substring("main:".length()).trim();
				}
			} else if (inCommands && (commandIndent < 0 || indent == commandIndent)) {
				commandIndent = indent;
				commands.add(trimmed.substring(0, trimmed.indexOf(':')).trim());
			}
		}
		reader.close();
	}

	private StandInPlayer player(String name) {
		StandInPlayer player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException("no player named " + name + " is logged in");
		}
		return player;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	private class StandInPlayer implements Player {
		final String name;
		boolean op;
		int health = 20;
		Player killer;

		StandInPlayer(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		/**
		 * Any permission is granted exactly when the player is opped, whatever is asked; in Bukkit
		 * the answer also depends on the permission's default and any attachments.
		 */
		@Override
		public boolean hasPermission(Permission permission) {
			return op;
		}

		@Override
		public int getHealth() {
			return health;
		}

		@Override
		public Player getKiller() {
			return killer;
		}
	}
}
