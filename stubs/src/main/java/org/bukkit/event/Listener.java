// Stand-in for the Bukkit server API, not the real Bukkit: marks a class that holds event handlers.
package org.bukkit.event;

public interface Listener {
}
