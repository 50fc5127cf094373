/*
 * Starts the plug-in on a folder that already holds the language files, with a config.yml whose
 * language is set to de. It checks that the files are loaded rather than created and that player
 * messages come in German. It also checks that stop disables the plug-in.
 */
package me.dorvolio.PlayerReport;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// A later start, on the files an earlier start wrote, with the language set to de.
class LanguageTest extends RunningServer {
	@BeforeAll
	static void startInGerman() throws Exception {
		Files.createDirectories(Path.of("plugins/PlayerReport"));
		for (String name : List.of("lang-de.yml", "lang-en.yml")) {
			// REPLACE_EXISTING is needed because a run in the same folder may have left these
			// files.
			Files.copy(Path.of("../classes", name), Path.of("plugins/PlayerReport", name), REPLACE_EXISTING);
		}
		Files.writeString(Path.of("plugins/PlayerReport/config.yml"), Files.readString(Path.of("../classes/config.yml")).replace("language: en", "language: de"));
		start();
	}

	@Test
	void laterStartLoadsTheFilesSpeaksGermanAndStops() {
		assertTrue(started.contains("config.yml was loaded.") && started.contains("lang-de.yml was loaded."));
		assertTrue(started.contains("Die Tabelle mc_pr_reports wurde erstellt."));
		run("join Steve");
		// Steve holds no permission, so the German refusal shows that lang-de.yml is in use.
		assertTrue(run("Steve: pr ver").contains("[to Steve] [PlayerReport] Dafür hast du keine Berechtigung."));
		assertTrue(run("pr").contains("Befehle von PlayerReport:"));
		// stop calls onDisable on each loaded plug-in.
		assertTrue(run("stop").contains("The plugin was deactivated :("));
	}
}
