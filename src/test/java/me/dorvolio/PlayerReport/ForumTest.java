/*
 * Loads the forum tables from an SQL file and starts the plug-in with mybb switched on in
 * config.yml. It then checks that a ban opens a thread in forum 2, adds one to that forum's thread
 * and post counts, and that the matching unban closes the thread.
 */
package me.dorvolio.PlayerReport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Bans with the forum on, against the stand-in MyBB tables of stubs/mybb.sql.
class ForumTest extends RunningServer {
	@BeforeAll
	static void startWithTheForum() throws Exception {
		// Strips the -- lines first ((?m) makes ^ and $ match at each line), then splits on
		// semicolons so each statement runs alone; the blank text after the last semicolon is
		// skipped.
		for (String statement : Files.readString(Path.of("../../stubs/mybb.sql")).replaceAll("(?m)^--.*$", "").split(";")) {
			if (!statement.isBlank()) {
				sql(statement);
			}
		}
		Files.createDirectories(Path.of("plugins/PlayerReport"));
		// Written before start() so the plug-in reads mybb: true when it is enabled; everything
		// else is the built config.yml unchanged.
		Files.writeString(Path.of("plugins/PlayerReport/config.yml"), Files.readString(Path.of("../classes/config.yml")).replace("mybb: false", "mybb: true"));
		start();
	}

	@Test
	void banOpensAThreadAndUnbanClosesIt() throws Exception {
		// Counts taken before the ban, so the checks hold whatever rows the SQL file put in forum
		// 2; before[0] is threads and before[1] is posts.
		String[] before = rows("SELECT threads, posts FROM mybb_forums WHERE fid = 2").get(0).split("\\|");
		run("join Bob");
		run("pr b Bob spam bot");
		String tid = rows("SELECT mybb_tid FROM mc_pr_bans WHERE banned_user = 'Bob'").get(0);
		assertEquals(List.of("2|Bob was banned|"), rows("SELECT fid, subject, closed FROM mybb_threads WHERE tid = ?", tid));
		assertEquals(List.of("2|The player Bob was banned by CONSOLE. Reason: spam bot"), rows("SELECT fid, message FROM mybb_posts WHERE tid = ?", tid));
		// With 3 threads and 7 posts before, the expected row is 4|8|<tid>|Bob was banned.
		assertEquals(List.of((Integer.parseInt(before[0]) + 1) + "|" + (Integer.parseInt(before[1]) + 1) + "|" + tid + "|Bob was banned"), rows("SELECT threads, posts, lastposttid, lastpostsubject FROM mybb_forums WHERE fid = 2"));
		run("pr ub Bob");
		assertEquals(List.of("1"), rows("SELECT closed FROM mybb_threads WHERE tid = ?", tid));
	}
}
