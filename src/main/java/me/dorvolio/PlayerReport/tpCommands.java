/*
 * Provides the two teleport subcommands: moving the sending player to another online player, or
 * asking MySQLConnection to teleport the sender to a stored report by ID. Both read their target
 * from args[2].
 */
package me.dorvolio.PlayerReport;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class tpCommands
{
	// Spricht sich von selbst, $player wird zu dem $toplayer teleportiert.
	public static boolean toPlayer(CommandSender sender, String[] args)
	{	
		// Requires a player sender, because the cast fails for any other CommandSender.
		Player mePlayer = (Player) sender;
		
		Player toPlayer = Bukkit.getServer().getPlayer(args[2]);

		
		if(toPlayer == null)
		{
    		sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("tpCommands.player-cant-teleport.m1") + args[2] + PlayerReport.lang("tpCommands.player-cant-teleport.m2"));
    		return false;
		}
	
		World toPlayerWorld = toPlayer.getLocation().getWorld();
		int toPlayerX = toPlayer.getLocation().getBlockX();
		int toPlayerY = toPlayer.getLocation().getBlockY();
		int toPlayerZ = toPlayer.getLocation().getBlockZ();
		float toPlayerYaw = toPlayer.getLocation().getYaw();
		float toPlayerPitch = toPlayer.getLocation().getPitch();

		
		// Rebuilds the destination from whole block coordinates, so the sender lands on the block
		// corner rather than the target's exact spot, but faces the target's direction.
		mePlayer.teleport(new Location(toPlayerWorld, toPlayerX, toPlayerY, toPlayerZ, toPlayerYaw, toPlayerPitch));
		
		sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("tpCommands.player-was-teleported.m1") + args[2] + PlayerReport.lang("tpCommands.player-was-teleported.m2"));
		
		return true;
	}
	
	
	/**
	 * Always returns true; any lookup failure for report args[2] is reported to the sender by
	 * MySQLConnection itself.
	 */
	public static boolean toReport(CommandSender sender, String[] args)
	{
		MySQLConnection.tpReport(sender, args[2]);
		return true;
	}
}
