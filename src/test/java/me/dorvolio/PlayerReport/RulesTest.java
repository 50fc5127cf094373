/*
 * Checks the refusals and error paths: bad report targets, the report wait, missing permissions,
 * input the executor rejects, double bans, unbans and removals of absent records, the open-report
 * count on join and lang() colouring.
 */
package me.dorvolio.PlayerReport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The rules and error paths the jobs rest on. Alex is an operator (staff), Steve a plain player.
class RulesTest extends RunningServer {
	@BeforeAll
	static void startOnEmptyFolder() throws Exception {
		firstStart();
		run("op Alex");
	}

	static String secondsAgo(int seconds) {
		// Gives the moment that many seconds ago in the dd.MM.yyyy HH:mm:ss form; the 1000L makes
		// the product a long.
		return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000L));
	}

	@Test
	void reportsThatAreRefused() throws Exception {
		run("join Alex");
		run("join Steve");
		assertTrue(run("Alex: pr r Nobody hacking").contains("The player Nobody is not online and cannot be reported."));
		assertTrue(run("Alex: pr r Steve").contains("Not enough arguments."));
		assertTrue(run("Alex: pr r Alex hacking").contains("You cannot report yourself."));
		// A 30-second-old report by Alex starts his wait.
		report("Alex", "Bob", secondsAgo(30), "false");
		// Either 15 or 14 seconds are left, depending on whether the clock passed a second
		// boundary; the regex accepts both.
		assertTrue(run("Alex: pr r Steve hacking").matches("(?s).*You can report again in 1[45] seconds\\..*"));
		// The refused report wrote no row.
		assertEquals(1, rows("SELECT id FROM mc_pr_reports").size());
		// Moving the report 50 seconds back puts it past the wait, so the next report is accepted.
		sql("UPDATE mc_pr_reports SET date = ?", secondsAgo(50));
		assertTrue(run("Alex: pr r Steve hacking").contains("Thank you for your report."));
	}

	@Test
	void withoutPermissionEachCommandIsRefused() {
		run("join Steve");
		for (String command : List.of("pr ver", "pr reload", "pr tp p Alex", "pr tp r 1", "pr b Alex x", "pr ub Alex", "pr r", "pr r Alex x", "pr r:a 1", "pr r:r 1", "pr l", "pr l list")) {
			assertTrue(run("Steve: " + command).contains("[to Steve] [PlayerReport] You do not have permission to do that."), command);
		}
	}

	@Test
	void unmatchedInputShowsTheUsage() {
		for (String command : List.of("pr nonsense", "pr tp x 1", "pr b", "pr l x")) {
			// The stub server sends the plugin.yml usage only when the executor returns false.
			assertTrue(run(command).contains("[to console] /pr [ver | reload |"), command);
		}
	}

	@Test
	void secondBanOfOneNameIsRefused() throws Exception {
		ban("Steve");
		// The lower-case steve is refused too, so the check ignores case.
		assertTrue(run("pr b steve again").contains("The player steve is already banned."));
		assertEquals(1, rows("SELECT id FROM mc_pr_bans").size());
	}

	@Test
	void unbanAndRemoveOfWhatIsNotThere() {
		assertTrue(run("pr ub Nobody").contains("The player Nobody is not banned."));
		assertTrue(run("pr r:r 99").contains("There is no report #99."));
	}

	@Test
	void openReportCountOnJoiningForNoneAndSeveral() throws Exception {
		// The tables were truncated, so there is nothing to count.
		assertTrue(run("join Alex").contains("There are no open reports."));
		report("Steve", "Bob", PlayerReport.reportTime(), "false");
		report("Steve", "Carl", PlayerReport.reportTime(), "false");
		assertTrue(run("join Alex").contains("There are 2 open reports without an agent."));
	}

	@Test
	void langTurnsCodesIntoColours() {
		// lang adds a leading space and turns the file's codes into ChatColor, whose toString is §
		// plus the code letter.
		assertEquals(" " + ChatColor.RED + "You cannot report yourself.", PlayerReport.lang("reportCommands.cant-report-self"));
	}
}
