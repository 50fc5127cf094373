package me.dorvolio.PlayerReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs the plug-in in the stand-in server as its console does, in the working folder target/server,
 * against the database of config.yml. The plug-in reads its files once per JVM, so each test class
 * runs in a JVM of its own.
 */
abstract class RunningServer {
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	static Server server;
	static String started;
	static Connection db;

	static void start() throws Exception {
		System.setOut(new PrintStream(out, true));
		server = new Server();
		server.load(new File("../classes"));
		started = out.toString();
	}

	// A start on a folder and a database without the plug-in's files and tables.
	static void firstStart() throws Exception {
		for (String name : List.of("config.yml", "lang-de.yml", "lang-en.yml")) {
			Files.deleteIfExists(Path.of("plugins/PlayerReport", name));
		}
		sql("DROP TABLE IF EXISTS mc_pr_reports, mc_pr_bans");
		start();
	}

	// What the server printed for one console line.
	static String run(String line) {
		out.reset();
		server.command(line);
		return out.toString();
	}

	@BeforeEach
	void emptyTables() throws SQLException {
		sql("TRUNCATE mc_pr_reports");
		sql("TRUNCATE mc_pr_bans");
	}

	static PreparedStatement prepare(String sql, Object... params) throws SQLException {
		if (db == null) {
			db = DriverManager.getConnection("jdbc:mysql://localhost:3306/minecraft", "minecraft", "minecraft");
		}
		PreparedStatement statement = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			statement.setObject(i + 1, params[i]);
		}
		return statement;
	}

	static void sql(String sql, Object... params) throws SQLException {
		prepare(sql, params).executeUpdate();
	}

	// Each row as its columns joined by "|".
	static List<String> rows(String sql, Object... params) throws SQLException {
		ResultSet result = prepare(sql, params).executeQuery();
		List<String> rows = new ArrayList<>();
		while (result.next()) {
			StringJoiner row = new StringJoiner("|");
			for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
				row.add(result.getString(i));
			}
			rows.add(row.toString());
		}
		return rows;
	}

	static void report(String from, String target, String date, String agent) throws SQLException {
		sql("INSERT INTO mc_pr_reports(date, from_user, reportet_user, reportet_user_world, reportet_user_x, reportet_user_y, reportet_user_z, reportet_user_yaw, reportet_user_pitch, report, agent, agent_name) VALUES(?, ?, ?, 'world', 5, 70, -8, 45, 10, 'hacking', ?, 'null')", date, from, target, agent);
	}

	static void ban(String name) throws SQLException {
		sql("INSERT INTO mc_pr_bans(date, from_user, banned_user, message, mybb_tid) VALUES(?, 'Mod', ?, 'griefing', '')", PlayerReport.reportTime(), name);
	}
}
