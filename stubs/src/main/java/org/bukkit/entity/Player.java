// Stand-in for the Bukkit API (not the real one): only the members that PvPParty calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender {
	int getHealth();

	/** The player who killed this one, or null. */
	Player getKiller();
}
