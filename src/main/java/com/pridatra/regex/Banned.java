/*
 * Kicks a joining player whose name matches any pattern line in the ban list file, but only when
 * banning is enabled in the config. The chat filter appends names to that same file, so a ban
 * takes effect on each later join.
 */
package com.pridatra.regex;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class Banned implements Listener{
	
	private Main plugin;
	public Banned(Main plugin){
		this.plugin = plugin;
	}
	@EventHandler
	public void loginBanned(PlayerJoinEvent e){
		Player player = e.getPlayer();
		boolean ban = plugin.getConfig().getBoolean("Punishment.Ban.Enabled");
		if(ban == false){
			return;
		}
		if(ban){			
			try{
				BufferedReader input = new BufferedReader(new FileReader(plugin.fname));	
				String line = null;	
				while ((line = input.readLine())!= null){
					line = line.trim();
					// Each trimmed line is used as a regex that must match the whole name, not
					// just part of it; e.g. the line Steve.* matches Steve123.
					if(player.getName().matches(line)){
						//can set kick reason in cfg file
						player.kickPlayer(plugin.getConfig().getString("Punishment.Ban.Reason"));
					}
				}
				input.close();
			} catch(FileNotFoundException ex){
				System.out.println("[ReplaceRegex] Error reading ban list '" + plugin.fname + "': " + ex.getLocalizedMessage());
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
}
