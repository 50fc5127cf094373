/*
 * Serves the l subcommand. Hilfe lists the l commands the sender may use, and ListedAllReports
 * sends a heading before MySQLConnection sends the open reports.
 */
package me.dorvolio.PlayerReport;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class listCommands {
	public static void Hilfe(CommandSender sender) {
		sender.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + PlayerReport.lang("listCommands.all-commands-with-pr-l"));
		if (sender.hasPermission("pr.l.list")) {
			sender.sendMessage(ChatColor.GOLD + "/pr l list" + ChatColor.WHITE + ": " + PlayerReport.lang("listCommands.shows-all-open-reports"));
		}
		if (sender.hasPermission("pr.l.player")) {
			sender.sendMessage(ChatColor.GOLD + "/pr l <" + PlayerReport.lang("miscellaneous.playername") + ">" + ChatColor.WHITE + ": " + PlayerReport.lang("listCommands.shows-all-open-reports-of-a-player"));
		}
		return;
	}
	
	public static void ListedAllReports(CommandSender sender) {
		sender.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + PlayerReport.lang("listCommands.all-remaining-players-reports"));
		// The heading is sent first, so it appears even when there are no reports to list.
		MySQLConnection.listAllReports(sender);
		return;
	}
}
