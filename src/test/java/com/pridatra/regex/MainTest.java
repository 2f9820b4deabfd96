/*
 * Drives the plug-in end to end through the org.bukkit Server class, checking what it prints and
 * the files it writes under plugins/ReplaceRegex. Before each test the folder's files are deleted,
 * standard output is redirected into a buffer and a new server loads and enables the plug-in, so
 * the enable output is already in the buffer when a test begins. run feeds console lines and
 * returns only what they print; say switches settings on, adds "darn" and has Bob chat it.
 * Settings are changed through getConfig in memory, without saving.
 */
package com.pridatra.regex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs the plug-in on the stand-in server, in the working folder target/server. */
class MainTest {
	private static final String USAGE = "/regex [help [page] | reload | add <badWord> <replaceWord>]";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	/**
	 * Relative to the working folder, matching where JavaPlugin.init puts
	 * plugins/<name>/config.yml, so these paths only fit while plugin.yml names the plug-in
	 * ReplaceRegex.
	 */
	private final File folder = new File("plugins/ReplaceRegex");
	private Server server;
	private Main plugin;

	@BeforeEach
	void start() throws Exception {
		// listFiles gives null while the folder does not exist yet. The files must go before load
		// so that enabling writes config.yml, banlist.txt and reportLog.txt afresh.
		File[] files = folder.listFiles();
		for (File file : files == null ? new File[0] : files) {
			file.delete();
		}
		// Autoflush with UTF-8, so each println is in the buffer at once and the § colour codes
		// read back unchanged.
		System.setOut(new PrintStream(out, true, UTF_8));
		server = new Server();
		// load also enables the plug-in; the cast holds only while plugin.yml's main names Main.
		plugin = (Main) server.load(getClass().getClassLoader());
	}

	@AfterEach
	void restore() {
		System.setOut(stdout);
	}

	private String run(String... lines) {
		// Clearing first keeps the enable output and earlier runs out of the result.
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString(UTF_8);
	}

	private Path file(String name) {
		return new File(folder, name).toPath();
	}

	/** Turns the given settings on, lists "darn", and Bob says it. */
	private String say(String... settings) {
		for (String setting : settings) {
			// Only the in-memory config changes; config.yml on disk keeps its old values.
			plugin.getConfig().set(setting, true);
		}
		// The console splits at most into three words, so "oh darn it" reaches Bob's chat whole.
		return run("regex add darn heck", "join Bob", "chat Bob oh darn it");
	}

	@Test
	void enableWritesDefaultsBanListAndReportLog() throws IOException {
		// Holds only because nothing is printed between start and this line.
		assertTrue(out.toString(UTF_8).endsWith("[ReplaceRegex] v1.0 has been enabled.\n"));
		assertTrue(Files.readString(file("config.yml")).contains("  Report to reportlist: false\n"));
		assertEquals("#This is where all the players that got banned for saying a bad word goes.\n",
				Files.readString(file("banlist.txt")));
		assertEquals("", Files.readString(file("reportLog.txt")));
	}

	@Test
	void disablePrintsItsLine() {
		out.reset();
		server.stop();
		assertEquals("[ReplaceRegex] v1.0 has been disabled.\n", out.toString(UTF_8));
	}

	@Test
	void regexAloneShowsTheAboutLinesThenTheUsage() {
		// Split on newline: two about lines, one more line, then the usage last.
		String[] lines = run("regex").split("\n");
		assertEquals(4, lines.length);
		assertTrue(lines[1].contains("Created by"));
		assertEquals(USAGE, lines[3]);
	}

	@Test
	void helpListsPagesShowsPageOneAndRefusesOthers() {
		assertTrue(run("regex help").contains("Page(s): 1"));
		assertTrue(run("regex help 1").contains("End of help. Seriously."));
		assertTrue(run("regex help 2").contains("Page not found."));
	}

	@Test
	void reloadReadsTheAdminsEditsOnlyWithPermission() throws IOException {
		// Edits the file on disk to check that reload reads it again instead of keeping the loaded
		// config.
		Files.writeString(file("config.yml"), Files.readString(file("config.yml")).replace("Lightning: false", "Lightning: true"));
		assertTrue(run("regex reload").contains("Config has been reloaded."));
		assertTrue(plugin.getConfig().getBoolean("Punishment.Lightning"));
		// Bob is no op, so Player.hasPermission is false; the usage after the refusal comes from
		// dispatchCommand when onCommand returns false.
		assertTrue(run("join Bob", "chat Bob /regex reload")
				.endsWith("[to Bob] §4You're not allowed to use this command.\n[to Bob] " + USAGE + "\n"));
	}

	@Test
	void addSavesTheWordOrFailsWithoutReplacementOrPermission() throws IOException {
		assertTrue(run("regex add darn heck").contains("Successfully added darn to the bad word list."));
		assertTrue(Files.readString(file("config.yml")).contains("Words:\n- darn:heck\n"));
		assertTrue(run("regex add darn").contains("Something went wrong. Check console for errors."));
		assertTrue(run("join Bob", "chat Bob /regex add a b").contains("[to Bob] §7Usage: §6/regex add <badWord> <replaceWord>"));
		// Neither the add without a replacement nor Bob's refused one changes the list.
		assertEquals("[darn:heck]", plugin.getConfig().getStringList("Words").toString());
	}

	@Test
	void chatReplacesTheListedWordUnlessBypassed() {
		assertTrue(say().endsWith("<Bob> oh heck it\n"));
		// Each entry is word:replacement; "(:" maps "(" to nothing, so "darn hell (" is expected
		// as "heck hello " with the trailing space kept.
		plugin.getConfig().set("Words", java.util.List.of("darn:heck", "hell:hello", "(:"));
		assertEquals("<Bob> heck hello \n", run("chat Bob darn hell ("));
		// op makes hasPermission true, which the test expects to skip the replacement.
		assertEquals("<Bob> oh darn it\n", run("op Bob", "chat Bob oh darn it"));
	}

	@Test
	void reportAppendsTheDateTimeAndAmPm() throws IOException {
		say("Punishment.Report to reportlist");
		Calendar now = new GregorianCalendar();
		// Calendar months count from 0, hence the +1; no field is zero-padded.
		String date = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DATE);
		String amPm = now.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
		// matches needs the whole file to be this one line, so the log must start empty.
		assertTrue(Files.readString(file("reportLog.txt")).matches("\\[" + date + "\\|\\d+:\\d+:\\d+ " + amPm
				+ "\\] Player Bob has been reported for saying a blocked word\n"));
	}

	@Test
	void lightningStrikesAtThePlayer() {
		// Every Player stands at 0,64,0, printed through Location.toString.
		assertTrue(say("Punishment.Lightning").contains("Lightning strikes at 0.0,64.0,0.0\n"));
	}

	@Test
	void damageTakesTheConfiguredAmount() {
		plugin.getConfig().set("Punishment.Damage.Amount", 5);
		// Health starts at 20, so 5 damage leaves 15.0.
		assertTrue(say("Punishment.Damage.Enabled").contains("Bob takes 5.0 damage (health 15.0)\n"));
	}

	@Test
	void banKicksTellsEveryoneAndListsTheName() throws IOException {
		String shown = say("Punishment.Ban.Enabled");
		assertTrue(shown.contains("Bob was kicked: You have been banned for saying a blocked word.\n"));
		assertTrue(shown.contains("Player Bob has been banned.\n"));
		assertTrue(Files.readString(file("banlist.txt")).endsWith("goes.\nBob\n"));
	}

	@Test
	void kickKicksWithTheReasonAndWarnsWhenBanIsOnToo() {
		assertTrue(say("Punishment.Kick.Enabled").contains("Bob was kicked: You have been kicked for saying a blocked word.\n"));
		// Kick is still on from the first say, so turning Ban on too gives the warning.
		assertTrue(say("Punishment.Ban.Enabled").contains("Kick and Ban boolean is both set to enabled."));
	}

	@Test
	void joinKicksNamesMatchingABanListLineOnlyWhenBanIsOn() throws IOException {
		// Spaces around " Grief.* " stay in the file, yet Griefer1 is expected to be kicked.
		Files.writeString(file("banlist.txt"), "Alice\n Grief.* \n", StandardOpenOption.APPEND);
		plugin.getConfig().set("Punishment.Ban.Enabled", true);
		String reason = " was kicked: You have been banned for saying a blocked word.\n";
		// Output follows the join order; Bob matches no line and prints nothing.
		assertEquals("Griefer1" + reason + "Alice" + reason, run("join Griefer1", "join Alice", "join Bob"));
		plugin.getConfig().set("Punishment.Ban.Enabled", false);
		assertEquals("", run("join Alice"));
	}
}
