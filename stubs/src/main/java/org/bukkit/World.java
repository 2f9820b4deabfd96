// Stand-in for the Bukkit server API, not the real Bukkit: the world the players stand in.
package org.bukkit;

public class World {
	public void strikeLightning(Location location) {
		System.out.println("Lightning strikes at " + location);
	}
}
