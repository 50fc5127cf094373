/*
 * Handles the ban and unban subcommands. BanPlayer joins the reason words, kicks the target if
 * online and stores the ban through MySQLConnection with a timestamp. UnbanPlayer passes the name
 * on for removal. All messages come from PlayerReport.lang.
 */
package me.dorvolio.PlayerReport;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class banCommands {
	/**
	 * Uses the same pattern as PlayerReport.reportTime, so ban times and report times share one
	 * format.
	 */
	public static String reportTime() {
		Date today = Calendar.getInstance().getTime();
        DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        String reportTime = formatter.format(today);
        return reportTime;
	}
	public static boolean BanPlayer(CommandSender sender, String[] args) {
		// args[0] is b, args[1] the name, and at least one reason word is required, so fewer than
		// three entries is refused. onCommand ignores the false return.
		if (args.length < 3) {
			sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + PlayerReport.lang("banCommands.not-enough-arguments"));
			sender.sendMessage(ChatColor.GOLD + "[PlayerReport] /pr b <" + PlayerReport.lang("miscellaneous.playername") + "> <" + PlayerReport.lang("miscellaneous.reason") + ">");
			return false;
		} else {
			String from_user = sender.getName();
			String banned_user = args[1];
			String message = "";
			// Reason words from index 2 on are each followed by a space, so for "b Steve grief
			// spam" the message is "grief spam " and trim removes the last space.
			int i = 2;
			while (i < args.length) {
				message = message + args[i] + " ";
				i++;
			}
			// An offline player is not kicked, but the ban is still recorded below. An online one
			// found by the start of the name is banned under the full name.
			Player player = Bukkit.getPlayer(banned_user);
			if (player != null) {
				banned_user = player.getName();
				player.kickPlayer(PlayerReport.lang("banCommands.banMessage1.m1") + from_user + PlayerReport.lang("banCommands.banMessage1.m2") + message.trim() + PlayerReport.lang("banCommands.banMessage1.m3"));
			}
			MySQLConnection.addedBan(sender, banCommands.reportTime(), from_user, banned_user, message.trim());
			return true;
		}
	}
	
	public static boolean UnbanPlayer(CommandSender sender, String[] args) {
		// Only args[1] is used, and any words after the name are ignored.
		if (args.length < 2) {
			sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + PlayerReport.lang("banCommands.not-enough-arguments"));
			sender.sendMessage(ChatColor.GOLD + "[PlayerReport] /pr ub <" + PlayerReport.lang("miscellaneous.playername") + ">");
			return false;
		} else {
			MySQLConnection.removeBan(sender, args[1]);
			return true;
		}
	}
}
