// Stand-in for the Bukkit server API, not the real Bukkit: whoever runs a command. This class itself
// is the server console, which has every permission.
package org.bukkit.command;

public class CommandSender {
	public boolean hasPermission(String permission) {
		return true;
	}

	public void sendMessage(String message) {
		System.out.println(message);
	}
}
