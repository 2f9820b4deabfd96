/*
 * Filters chat against the Words list from the config and punishes the sender. Each entry is split
 * into a literal word and its replacement. When the message contains the word, the word is
 * replaced and a report line may be logged, then lightning, damage, ban and kick run in a task on
 * the main server thread. Each step is switched on in the config and most can be skipped with a
 * bypass permission; a ban appends the name to the file that Banned checks on join.
 */
package com.pridatra.regex;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class RegexReplacer implements Listener{
	
	private Main plugin;
	public RegexReplacer(Main plugin){
		this.plugin = plugin;
	}
	@EventHandler
	public void filter(AsyncPlayerChatEvent e){
		// Chat events run off the main thread, so each keeps its own player.
		Player player = e.getPlayer();
		// The config is read on every message, so a reload or /regex add applies to the next chat
		// line.
		List<String> regex = plugin.getConfig().getStringList("Words");
		/*
		 * Here is where we define all the variables for the cfg
		 */
		boolean lightning = plugin.getConfig().getBoolean("Punishment.Lightning");
		boolean damage = plugin.getConfig().getBoolean("Punishment.Damage.Enabled");
		boolean ban = plugin.getConfig().getBoolean("Punishment.Ban.Enabled");
		boolean kick = plugin.getConfig().getBoolean("Punishment.Kick.Enabled");
		boolean report = plugin.getConfig().getBoolean("Punishment.Report to reportlist");
		// Reads as 0 when the key is absent.
		int dmgAmount = plugin.getConfig().getInt("Punishment.Damage.Amount");
		World world = player.getWorld();
		Location playerLoc = player.getLocation();
		for(int i = 0; i < regex.size(); i++){
			
			// Each entry needs a ':'; an entry without it throws here. The word is taken literally.
			String[] split = regex.get(i).split(":", -1);
			String word = split[0];
			String replace = split[1];
			// The match is case-sensitive and entries are applied in list order, so with bad:good
			// then good:fine the message bad ends as fine.
			if(e.getMessage().contains(word)){
				if(!player.hasPermission("replaceregex.bypass.replace")){
					e.setMessage(e.getMessage().replace(word, replace));
				}
				if(!player.hasPermission("replaceregex.bypass.report")){
					if(report == true){
						report(player);
					}
				}
				// Kick, lightning and damage must run on the main thread.
				plugin.getServer().getScheduler().runTask(plugin, () -> {
					if(!player.hasPermission("replaceregex.bypass.lightning")){
						if(lightning == true){
							world.strikeLightning(playerLoc);
						}
					}
					if(damage == true){
						player.damage(dmgAmount);
					}
					if(!player.hasPermission("replaceregex.bypass.ban")){
						if(ban == true){
								player.kickPlayer(plugin.getConfig().getString("Punishment.Ban.Reason"));
								plugin.getServer().broadcastMessage(replaceColors("&c" + "[" +  "&7" + "ReplaceRegex" + "&c" + "]" + " " + "&6" + "Player " + player.getName() + " has been banned."));
								String newline = System.getProperty("line.separator");
								try{
									// Passing true appends, which keeps earlier names; Banned
									// matches each line as a pattern on later joins.
									BufferedWriter output = new BufferedWriter(new FileWriter(plugin.fname, true));
									output.write(player.getName() + newline);
									output.close();			
									System.out.println("[ReplaceRegex] Added player '" + player.getName() + "' to the ban list.");			
								}catch(Exception ex){
									ex.printStackTrace();
								}
						}
					}
					if(!player.hasPermission("replaceregex.bypass.kick")){
						if(kick == true){
							player.kickPlayer(plugin.getConfig().getString("Punishment.Kick.Reason"));
						}
					}
				});
				// This warning is printed once for each matching entry.
				if(kick == true && ban == true){
					System.out.println("       ==URGENT==       ");
					System.out.println("[ReplaceRegex] Kick and Ban boolean is both set to enabled.");
					System.out.println("[ReplaceRegex] This is not recommended.");
				}
			}
		}
	}
	
	/**
	 * Same colour-code conversion as Main.replaceColors, used here for the ban broadcast.
	 */
	static String replaceColors(String message) {
		return message.replaceAll("(?i)&([a-f0-9lmnok])", "\u00A7$1");
	}
	
	public void report(Player player){
		Calendar calendar = new GregorianCalendar();
		int day = calendar.get(Calendar.DATE);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based
		int month = calendar.get(Calendar.MONTH) + 1;
		// HOUR is on the 12-hour clock (0-11), so the log writes AM/PM after it.
		int hour = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		String AM_PM;
		if(calendar.get(Calendar.AM_PM) == Calendar.AM){
			AM_PM = "AM";
		}else{
			AM_PM = "PM";
		}
		System.out.println("Current Time : " + hour + ":" + minute + ":" + second + " "
                + AM_PM);
		String newline = System.getProperty("line.separator");
		try{
			BufferedWriter output = new BufferedWriter(new FileWriter(plugin.reportLog, true));
			// The numbers are not zero-padded, so 9:05:03 is written as 9:5:3, and at noon or
			// midnight the hour shows as 0.
			output.write("[" + year + "/" + month + "/" + day + "|" + hour + ":" + minute + ":" + second + " " + AM_PM + "]" + " " 
					+ "Player " + player.getName() + " has been reported for saying a blocked word" 
					+ newline);
			output.close();			
			System.out.println("[ReplaceRegex] Logged player '" + player.getName() + "' to the report log.");			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
