/*
 * Handles the report subcommands: printing the usage list the sender is allowed to see, filing a
 * report against an online player, and passing accept and remove requests by report ID to
 * MySQLConnection. Filing a report checks the arguments, stores the target's position and the
 * reason through MySQLConnection, and then notifies the reporter, staff holding the messages
 * permission, and the reported player.
 */
package me.dorvolio.PlayerReport;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class reportCommands
{
	public static File CFGfile = new File("plugins/PlayerReport", "config.yml");
	public static FileConfiguration cfg = YamlConfiguration.loadConfiguration(CFGfile);
	
	/**
	 * Returns the current time as day.month.year with a 24-hour hour:minute:second time. This is
	 * the timestamp stored with each new report.
	 */
	public static String reportTime()
	{
		Date today1 = Calendar.getInstance().getTime();
		DateFormat tm = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		String reportTime = tm.format(today1);
		return reportTime;
	}
	
	/**
	 * Sends a heading, then one usage line for each of the three report permissions the sender
	 * holds, so a sender without any of them sees only the heading.
	 */
	public static void Hilfe(CommandSender sender)
	{
		sender.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + PlayerReport.lang("reportCommands.all-commands-with-pr-r"));
		
		if(sender.hasPermission("pr.r.report"))
		{
			sender.sendMessage(ChatColor.GOLD + "/pr r" + " <" + PlayerReport.lang("miscellaneous.playername") + "> <" + PlayerReport.lang("miscellaneous.reason") + ">" + ChatColor.WHITE + ": " + PlayerReport.lang("reportCommands.reports-a-player"));
		}
		
		if(sender.hasPermission("pr.r.accept"))
		{
			sender.sendMessage(ChatColor.GOLD + "/pr r:a <reportID>" + ChatColor.WHITE + ": " + PlayerReport.lang("reportCommands.accept-a-report"));
		}
		
		if(sender.hasPermission("pr.r.remove"))
		{
			sender.sendMessage(ChatColor.GOLD + "/pr r:r <reportID>" + ChatColor.WHITE + ": " + PlayerReport.lang("reportCommands.remove-a-report"));
		}
		
		return;
	}
	
	/**
	 * Expects args[1] to be the target's name and args[2] onward to be the reason. The checks run
	 * in a fixed order: target online, at least three arguments, not reporting oneself, the
	 * MySQLConnection cooldown, and a non-blank reason. Only after all of them pass is the report
	 * stored and the messages sent; any failure returns false.
	 */
	public static boolean PlayerReport(CommandSender sender, String[] args)
	{		
		Player evil_player = Bukkit.getServer().getPlayer(args[1]);
		
		//User nicht gefunden
		if(evil_player == null)
		{
    		sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("reportCommands.player-cant-reportet.m1") + args[1] + PlayerReport.lang("reportCommands.player-cant-reportet.m2"));
    		return false;
		}
		else if(args.length < 3)
		{
    		sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + PlayerReport.lang("reportCommands.not-enough-arguments"));
    		sender.sendMessage(ChatColor.GOLD + "[PlayerReport] /pr r <" + PlayerReport.lang("miscellaneous.playername") + "> <" + PlayerReport.lang("miscellaneous.reason") + ">");
    		return false;
		}
		
		// Benötigte Infos werden aus dem Command extrahiert
		String from_user = sender.getName();
    	// Looks the same name up again; the earlier null check already guarantees an online
    	// player.
    	Player reportet_user = Bukkit.getPlayer(args[1]);
    	
    	String reportet_user_world = reportet_user.getLocation().getWorld().getName();
    	// The position is stored as whole block coordinates, while yaw and pitch keep their float
    	// values.
    	int reportet_user_x = reportet_user.getLocation().getBlockX();
    	int reportet_user_y = reportet_user.getLocation().getBlockY();
    	int reportet_user_z = reportet_user.getLocation().getBlockZ();
    	float reportet_user_yaw = reportet_user.getLocation().getYaw();
    	float reportet_user_pitch = reportet_user.getLocation().getPitch();
    	
    	String report_msg = "";
    	

    	// Der Grund wird extrahiert
    	for(int i=2; i < args.length; i++)
    	{
    		// Joins the reason words with single spaces, so args {"r","Bob","fly","hack"} gives
    		// "fly hack " before trimming.
    		report_msg = report_msg + args[i] + " ";
    	}
    	
    	// Leerzeichen am Anfang und Ende werden entfernt
    	report_msg = report_msg.trim();
    	
    	// Compares the sender's name with the resolved player's name, not with the raw argument.
    	if(from_user.equals(reportet_user.getName()))
    	{
    		//Du kannst dich selbst nicht reporten, du Idiot!
    		sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + PlayerReport.lang("reportCommands.cant-report-self"));
    		return false;
    	}
    	
    	// Überprüft, ob der Spieler schon wieder einen Report abgeben darf
    	if(!MySQLConnection.checkLastReportFromPlayer(sender, from_user))
    	{
    		return false;
    	}
    	
    	// Es wird keine Nachricht zum report mitgegeben.
    	if(report_msg.length() == 0)
    	{
    		// The earlier length check lets arguments that are only whitespace through; they trim
    		// to an empty reason and are rejected here.
    		sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + PlayerReport.lang("reportCommands.not-enough-arguments"));
    		sender.sendMessage(ChatColor.GOLD + "[PlayerReport] /pr r <" + PlayerReport.lang("miscellaneous.playername") + "> <" + PlayerReport.lang("miscellaneous.reason") + ">");
    		return false;
    	}
    	
    	// Stores "false" and "null" in the two slots that acceptReport later fills with "true" and
    	// the accepting sender's name.
    	MySQLConnection.addedReport(reportTime(), from_user, reportet_user.getName(), reportet_user_world, reportet_user_x, reportet_user_y, reportet_user_z, reportet_user_yaw, reportet_user_pitch, report_msg.trim(), "false", "null");
    	
    	
    	sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("reportCommands.player-was-reportet.m1") + args[1] + PlayerReport.lang("reportCommands.player-was-reportet.m2"));
    	sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("reportCommands.thanks-for-the-report"));
    	
		// Sent only to senders that hold the pr.r.messages permission.
		Bukkit.broadcast(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("reportCommands.broadcast-report.m1") + args[1] + PlayerReport.lang("reportCommands.broadcast-report.m2") + from_user + PlayerReport.lang("reportCommands.broadcast-report.m3") + report_msg.trim() + PlayerReport.lang("reportCommands.broadcast-report.m4"), "pr.r.messages");
		
		reportet_user.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("reportCommands.player-report-msg.m1") + report_msg.trim() + PlayerReport.lang("reportCommands.player-report-msg.m2"));
		
    	return true;
	}
	
	/**
	 * Marks report args[1] as accepted, recording the sender's name as the handling agent.
	 */
	public static void PlayerReportAccept(CommandSender sender, String[] args)
	{
		String agent_name = sender.getName();
		
		MySQLConnection.acceptReport(sender, args[1], "true", agent_name);
	}
	
	/**
	 * Deletes report args[1]; any feedback to the sender comes from MySQLConnection.
	 */
	public static void PlayerReportRemove(CommandSender sender, String[] args)
	{
		MySQLConnection.removeReport(sender, args[1]);
	}
}
