// Stand-in for the Bukkit API (not the real one): only the members that PvPParty calls.
package org.bukkit.permissions;

public class Permission {
	private final String name;

	public Permission(String name) {
		this.name = name;
	}
}
