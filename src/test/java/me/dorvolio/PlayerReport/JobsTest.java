/*
 * Drives each job of the plug-in through console lines and the join hook, then checks what each
 * sender was told and what was written to mc_pr_reports and mc_pr_bans. The base class truncates
 * both tables before every test, so report ids restart at 1. Tests that name ids seed their rows
 * with report() or ban(). Online players stay between tests, so each test joins the players it
 * needs. A join replaces any online player of the same name.
 */
package me.dorvolio.PlayerReport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// One test a job of the plug-in. Alex is an operator (staff), Steve a plain player.
class JobsTest extends RunningServer {
	@BeforeAll
	static void startOnEmptyFolder() throws Exception {
		// Deletes the plug-in's files and drops its tables, so the start log in started shows them
		// being created.
		firstStart();
		// Operators are stored by lower-case name, so Alex keeps every permission after later
		// joins replace his Player.
		run("op Alex");
	}

	@Test
	void firstStartWritesFilesAndCreatesTables() throws Exception {
		for (String line : List.of("config.yml was created", "lang-de.yml was created", "lang-en.yml was created", "table mc_pr_reports was created", "table mc_pr_bans was created", "The plugin was activated")) {
			assertTrue(started.contains(line), line);
		}
		for (String name : List.of("config.yml", "lang-de.yml", "lang-en.yml")) {
			assertTrue(new File("plugins/PlayerReport", name).exists(), name);
		}
		// The ORDER BY fixes the order, and mc_pr_bans sorts before mc_pr_reports.
		assertEquals(List.of("mc_pr_bans", "mc_pr_reports"), rows("SELECT table_name FROM information_schema.tables WHERE table_schema = 'minecraft' AND table_name LIKE 'mc_pr_%' ORDER BY table_name"));
	}

	@Test
	void helpListsOnlyHeldPermissions() {
		String staff = run("pr");
		assertTrue(staff.contains("/pr ver: shows the version") && staff.contains("/pr ub <player>: unbans a player") && staff.contains("/pr l list: shows all reports"));
		run("join Steve");
		String player = run("Steve: pr");
		assertTrue(player.contains("[to Steve] /pr: shows all commands of the plug-in"));
		// The stub gives permissions only to operators, so Steve sees just the base /pr line.
		assertFalse(player.contains("/pr ver") || player.contains("/pr r"));
	}

	@Test
	void versionComesFromPluginYml() {
		assertTrue(run("pr ver").contains("Version: 1.0"));
		assertTrue(run("pr test").contains("Hi CONSOLE, this is the Version 1.0 of PlayerReport"));
	}

	@Test
	void reloadIsComingSoon() {
		assertTrue(run("pr reload").contains("This is coming soon"));
	}

	@Test
	void reportStoresWhereTheTargetStands() throws Exception {
		run("join Alex");
		// The words after the name set the world, x, y, z, yaw and pitch.
		run("join Steve world 10.5 64 -3.2 90 15");
		String said = run("Alex: pr r Steve flying without wings");
		// The stored coordinates are block coordinates: 10.5 floors to 10 and -3.2 to -4, where
		// truncation would give -3.
		assertEquals(List.of("Alex|Steve|world|10|64|-4|90.0|15.0|flying without wings|false"), rows("SELECT from_user, reportet_user, reportet_user_world, reportet_user_x, reportet_user_y, reportet_user_z, reportet_user_yaw, reportet_user_pitch, report, agent FROM mc_pr_reports"));
		assertTrue(said.contains("[to Alex] [PlayerReport] Thank you for your report."));
		assertTrue(said.contains("[to Alex] [PlayerReport] Steve was reported by Alex. Reason: flying without wings"));
		assertTrue(said.contains("[to Steve] [PlayerReport] You were reported. Reason: flying without wings"));
		// Ste matches no name exactly, so the server's getPlayer takes the first online name
		// beginning with it, Steve.
		run("pr r Ste hacking");
		assertEquals(List.of("Steve", "Steve"), rows("SELECT reportet_user FROM mc_pr_reports"));
	}

	@Test
	void reportHelp() {
		String said = run("pr r");
		assertTrue(said.contains("All commands with /pr r:") && said.contains("/pr r:a <reportID>: takes a report") && said.contains("/pr r:r <reportID>: removes a report"));
	}

	@Test
	void acceptMakesTheSenderAgent() throws Exception {
		// Seeds report #1 at world 5 70 -8, yaw 45, pitch 10, reason hacking, with no agent.
		report("Steve", "Bob", PlayerReport.reportTime(), "false");
		run("join Alex");
		assertTrue(run("Alex: pr r:a 1").contains("[to Alex] [PlayerReport] You took report #1."));
		assertEquals(List.of("true|Alex"), rows("SELECT agent, agent_name FROM mc_pr_reports"));
	}

	@Test
	void removeDeletesTheReport() throws Exception {
		report("Steve", "Bob", PlayerReport.reportTime(), "false");
		assertTrue(run("pr r:r 1").contains("Report #1 was removed."));
		assertEquals(List.of(), rows("SELECT id FROM mc_pr_reports"));
	}

	@Test
	void listShowsNewestFirstAndTakenInGreen() throws Exception {
		report("Steve", "Bob", PlayerReport.reportTime(), "true");
		report("Steve", "Carl", PlayerReport.reportTime(), "false");
		List<String> got = new ArrayList<>();
		// Its own sender collects the raw messages, because run() output goes through
		// Server.print, which strips the § colour codes the GREEN check below needs.
		server.dispatch(new CommandSender() {
			public void sendMessage(String message) {
				got.add(message);
			}

			public boolean hasPermission(String permission) {
				return true;
			}

			public String getName() {
				return "Mod";
			}
		}, "pr l list");
		// One header line plus one line per report.
		assertEquals(3, got.size());
		assertTrue(got.get(0).contains("All reports:"));
		// #2 (Carl, no agent) comes first with no colour prefix; #1 (agent true) is the green one.
		assertTrue(got.get(1).startsWith("[#2] ") && got.get(1).contains("Carl"));
		assertTrue(got.get(2).startsWith(ChatColor.GREEN + "[#1] ") && got.get(2).contains("Bob"));
	}

	@Test
	void listHelp() {
		String said = run("pr l");
		assertTrue(said.contains("All commands with /pr l:") && said.contains("/pr l list: shows all reports"));
	}

	@Test
	void teleportToReport() throws Exception {
		report("Steve", "Bob", PlayerReport.reportTime(), "false");
		// Alex starts in another world, so the check proves the teleport also changed worlds.
		run("join Alex nether 0 0 0");
		String said = run("Alex: pr tp r 1");
		Location at = server.getPlayer("Alex").getLocation();
		// These are the values report() writes: world, 5, 70, -8, yaw 45, pitch 10.
		assertEquals("world 5 70 -8 45.0 10.0", at.getWorld().getName() + " " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ() + " " + at.getYaw() + " " + at.getPitch());
		assertTrue(said.contains("Reported by: Steve") && said.contains("Reported player: Bob") && said.contains("Reason: hacking"));
		assertTrue(said.contains("Agent: no") && said.contains("Take it with /pr r:a 1."));
	}

	@Test
	void teleportToPlayer() {
		run("join Steve world 10.5 64 -3.2 90 0");
		run("join Alex nether 0 0 0");
		assertTrue(run("Alex: pr tp p Steve").contains("[to Alex] [PlayerReport] You were teleported to Steve."));
		Location at = server.getPlayer("Alex").getLocation();
		// 10.5 and -3.2 give blocks 10 and -4.
		assertEquals("world 10 64 -4 90.0", at.getWorld().getName() + " " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ() + " " + at.getYaw());
		// Nobody matches no online name, exactly or by prefix.
		assertTrue(run("Alex: pr tp p Nobody").contains("The player Nobody is not online."));
	}

	@Test
	void banKicksStoresAndTells() throws Exception {
		run("join Alex");
		run("join Steve");
		String said = run("pr b Steve griefing the spawn");
		// Player.kickPlayer prints this line and also takes Steve off the online list, hence the
		// null below.
		assertTrue(said.contains("Steve was kicked: You were banned by CONSOLE. Reason: griefing the spawn"));
		assertNull(server.getPlayer("Steve"));
		// The mybb_tid column is empty because the forum is off.
		assertEquals(List.of("CONSOLE|Steve|griefing the spawn|"), rows("SELECT from_user, banned_user, message, mybb_tid FROM mc_pr_bans"));
		assertTrue(said.contains("[to console] [PlayerReport] You banned Steve. Reason: griefing the spawn"));
		assertTrue(said.contains("[to Alex] [PlayerReport] Steve was banned by CONSOLE. Reason: griefing the spawn"));
		run("join Stella");
		// Steve was kicked and is offline, so the prefix Stel can only reach Stella.
		run("pr b Stel cheating");
		assertEquals(List.of("Steve", "Stella"), rows("SELECT banned_user FROM mc_pr_bans ORDER BY id"));
	}

	@Test
	void unbanDeletesTheBan() throws Exception {
		ban("Steve");
		run("join Alex");
		String said = run("pr ub Steve");
		assertEquals(List.of(), rows("SELECT id FROM mc_pr_bans"));
		assertTrue(said.contains("[to console] [PlayerReport] The player Steve was unbanned."));
		assertTrue(said.contains("[to Alex] [PlayerReport] Steve was unbanned by CONSOLE."));
		assertTrue(run("pr ub").contains("/pr ub <player>"));
	}

	@Test
	void bannedPlayerIsKickedOnJoining() throws Exception {
		ban("Steve");
		run("join Alex");
		String said = run("join Steve");
		// Only the first 10 characters of reportTime(), the date part, are compared; Mod and
		// griefing come from ban().
		assertTrue(said.contains("Steve was kicked: You were banned on " + PlayerReport.reportTime().substring(0, 10)) && said.contains(" by Mod. Reason: griefing"));
		assertNull(server.getPlayer("Steve"));
		assertTrue(said.contains("[to Alex] [PlayerReport] Steve tried to join, but is banned."));
	}

	@Test
	void staffIsToldTheOpenReportsOnJoining() throws Exception {
		report("Steve", "Bob", PlayerReport.reportTime(), "false");
		report("Steve", "Carl", PlayerReport.reportTime(), "true");
		// A connection the database has closed, as after its wait_timeout, is made again.
		for (String id : rows("SELECT id FROM information_schema.processlist WHERE user = 'minecraft' AND id <> CONNECTION_ID()")) {
			// CONNECTION_ID() leaves the test's own connection open, so later rows() calls still
			// work.
			sql("KILL ?", id);
		}
		// Only Bob's report has no agent, so the count is 1.
		assertTrue(run("join Alex").contains("[to Alex] [PlayerReport] There is 1 open report without an agent."));
		// Steve is no operator, so his join gets no message.
		assertFalse(run("join Steve").contains("[to Steve]"));
	}
}
