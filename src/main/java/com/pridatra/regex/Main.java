/*
 * Starts and stops the plugin, prepares its config and data files, and handles the regex command.
 * On enable it fills in config defaults and creates the plugins/ReplaceRegex folder with the ban
 * list and report log. It then registers the chat filter and join-ban listeners, which read the
 * config and these file paths through the shared plugin instance. The command adds
 * word:replacement entries to the Words list or reloads the config, in both cases by saving and
 * reloading the same file.
 */
package com.pridatra.regex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	/** Set into "Words" on enable, but the reloadConfig() after it drops that unsaved change. */
	public ArrayList<String> regex = new ArrayList<String>();
	/**
	 * Scratch handle reused by both file-creating methods; it ends up pointing at the report log.
	 */
	public File f;
	/**
	 * Relative paths resolve against the server's working directory; Banned reads this file and
	 * RegexReplacer appends to it.
	 */
	public String fname = "plugins/ReplaceRegex/banlist.txt"; //default path here
	public String reportLog = "plugins/ReplaceRegex/reportLog.txt";
	public static Logger log = Logger.getLogger("ReplaceRegex");
	public void onEnable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		// Missing keys are filled from the bundled defaults and written out.
		getConfig().options().copyDefaults(true);
		saveConfig();
		getConfig().set("Words", regex);
		reloadConfig();
		saveConfig();		
		// The files are created before the listeners are registered, so the first join or chat
		// already finds them.
		this.loadBanList();
		this.loadReportList();
		System.out.println("[ReplaceRegex] v" + pdfFile.getVersion() + " has been enabled.");
		getServer().getPluginManager().registerEvents(new RegexReplacer(this), this);
		getServer().getPluginManager().registerEvents(new Banned(this), this);
	}
	public void onDisable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		System.out.println("[ReplaceRegex] v" + pdfFile.getVersion() + " has been disabled.");
	}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		// Read before the subcommand is chosen, so add works on the list as it stands in the
		// loaded config.
		List<String> badList = getConfig().getStringList("Words");
		if(cmd.getName().equalsIgnoreCase("regex")){
			if(args.length > 0){
				if(args[0].equalsIgnoreCase("reload")){
					if (sender.hasPermission("replaceregex.reload")) {
						reloadConfig();
						// Saving right after the reload writes back the file as it was just read,
						// so nothing new is added.
						saveConfig();
						sender.sendMessage(replaceColors("&c[&7ReplaceRegex&c] &aConfig has been reloaded."));
					}
					else{
						sender.sendMessage(replaceColors("&4You're not allowed to use this command."));
					}
				}
				
				if(args[0].equalsIgnoreCase("add")){
					if (sender.hasPermission("replaceregex.add")) {
						if (args.length > 1){
							try{
								// Stores the pair as badWord:replaceWord, the form RegexReplacer
								// splits on ':'. With only two arguments, args[2] is out of range
								// and the catch reports the error.
								badList.add(args[1] + ":" + args[2]);
								getConfig().set("Words", badList);
								sender.sendMessage(replaceColors("&c[&7ReplaceRegex&c] Successfully added " + args[1] + " to the bad word list."));
								// Saving before reloading keeps the new entry, since the reload
								// reads the config back from disk.
								saveConfig();
								reloadConfig();
							}catch(Exception ex1){
								System.out.println(ex1);
								sender.sendMessage(replaceColors("&c[&7ReplaceRegex&c] &4Something went wrong. Check console for errors."));
							}
						}
					}
					else{
						sender.sendMessage(replaceColors("&6==(&7ReplaceRegex&6)=="));
						sender.sendMessage(replaceColors("&7Usage: &6/regex add <badWord> <replaceWord>"));
					}
				}
				// currently for help screen page 1
				if(args[0].equalsIgnoreCase("help")){
					if(args.length > 1){
						if(args[1].equals("1")){
							sender.sendMessage(replaceColors("&6==(&7ReplaceRegex&6 &c- &6Help&4[1]&6)=="));
							sender.sendMessage(replaceColors("&6/regex reload &c- &7 Reload the config."));
							sender.sendMessage(replaceColors("&6/regex add &c- &7Add a blocked word. Run command for more."));
							sender.sendMessage(replaceColors("&7End of help. Seriously."));
						}
						else{
							sender.sendMessage(replaceColors("&c[&7ReplaceRegex&c] &7Page not found."));
						}
					}
					else{
						sender.sendMessage(replaceColors("&c[&7ReplaceRegex&c] &7Page(s): 1 &4(&6/regex help <page>&4)"));
					}
				}
			}
			else{
				sender.sendMessage(replaceColors("&6==(&7ReplaceRegex&6)=="));
				sender.sendMessage(replaceColors("&7Created by&c: &bRowan &oaka &browanplays"));
				sender.sendMessage(replaceColors("&c/regex help" + " " + "&cfor command help."));
			}
		}
		// Returning false makes Bukkit also send the command's usage text from plugin.yml, after
		// whatever was sent above.
		return false;		
	}
	//for coloring the chat
	public String replaceColors(String message) {
		// Turns each & followed by a colour or format code into the section sign Minecraft uses,
		// ignoring case; e.g. &aHi becomes §aHi while &x stays as it is.
		return message.replaceAll("(?i)&([a-f0-9lmnok])", "\u00A7$1");
	}
	//creating banlist.txt
	private void loadBanList(){
		String pname = "plugins/ReplaceRegex";
		f = new File(pname);
		if(!f.exists())
		{
			// mkdir creates only the last directory level, and when it cannot, it returns false
			// without an error.
			if(f.mkdir()){System.out.println("[ReplaceRegex] Created directory '" + pname + "'");}
		}	
		f = new File(fname); // use the path that we defined earlier
		// An existing ban list is left untouched; a new one gets only a '#' header line.
		if (!f.exists())
		{
			String newline = System.getProperty("line.separator");
			try{
				BufferedWriter output = new BufferedWriter(new FileWriter(fname));
				output.write("#This is where all the players that got banned for saying a bad word goes." + newline);
				output.close();			
				System.out.println("[ReplaceRegex] Created ban list file '" + fname + "'");			
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	//creating reportLog.txt
	private void loadReportList(){
		String pname = "plugins/ReplaceRegex";
		f = new File(pname);
		if(!f.exists())
		{
			if(f.mkdir()){System.out.println("[ReplaceRegex] Created directory '" + pname + "'");}
		}	
		f = new File(reportLog); // use the path that we defined earlier
		// The report log starts empty; RegexReplacer appends one line to it per report.
		if (!f.exists()){
			try{
				BufferedWriter output = new BufferedWriter(new FileWriter(reportLog));
				output.close();			
				System.out.println("[ReplaceRegex] Created report log file '" + reportLog + "'");			
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
