// Stand-in for the Bukkit server API, not the real Bukkit: an online player. Only ops have
// permissions.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Player extends CommandSender {
	private final Server server;
	private final String name;
	private final Location location = new Location(0, 64, 0);
	private double health = 20;

	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean hasPermission(String permission) {
		return server.isOp(name);
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + message);
	}

	public World getWorld() {
		return server.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	public void damage(double amount) {
		// Health may fall below zero in this stub; in Bukkit it stays at zero or above.
		health -= amount;
		System.out.println(name + " takes " + amount + " damage (health " + health + ")");
	}

	public void kickPlayer(String reason) {
		System.out.println(name + " was kicked: " + reason);
		server.getOnlinePlayers().remove(this);
	}

	/** Runs a command for a text starting with '/'; else fires the chat event and shows its line. */
	public void chat(String message) {
		if (message.startsWith("/")) {
			server.dispatchCommand(this, message.substring(1));
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);
		server.getPluginManager().callEvent(event);
		System.out.println("<" + name + "> " + event.getMessage());
	}
}
