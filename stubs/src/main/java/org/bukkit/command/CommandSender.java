// Stand-in for the Bukkit API (not the real one): only the members that PvPParty calls.
package org.bukkit.command;

import org.bukkit.permissions.Permission;

public interface CommandSender {
	String getName();

	void sendMessage(String message);

	/** A Permission made with only a name is op-only, as in Bukkit. */
	boolean hasPermission(Permission permission);
}
