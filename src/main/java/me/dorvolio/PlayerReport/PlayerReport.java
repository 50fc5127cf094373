/*
 * Runs the plugin: on enable it prepares config.yml and the language files, registers itself as
 * event listener and has MySQLConnection create its tables. Joining players are checked for bans,
 * and holders of pr.r.accept are shown open reports. onCommand routes each /pr subcommand to
 * banCommands, reportCommands, tpCommands or listCommands after a permission check. All user text
 * goes through lang, which reads the static langCFG. The static fields load in declaration order,
 * so configCFG must stay above langFile, whose name needs the language setting.
 */
package me.dorvolio.PlayerReport;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerReport extends JavaPlugin implements Listener {
	
	/**
	 * configCFG and langCFG were already read when the class loaded, before this method runs.
	 * loadConfig goes first so config.yml exists on disk, and loadLang then writes the language
	 * resources.
	 */
	public void onEnable() {
		loadConfig();
		loadLang();
		getServer().getPluginManager().registerEvents(this, this);
		MySQLConnection.createDBTables();
		System.out.println("[PlayerReport] The plugin was activated :)");
	}
	
	
	public void onDisable() {
		System.out.println("[PlayerReport] The plugin was deactivated :(");
	}
	
	//BAN
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoinEvent(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// The ban check runs for every joining player and is passed only the name, not the UUID.
		MySQLConnection.checkPlayerBan(player.getName());
		// Only players who may accept reports are told of open ones, and the whole event is handed
		// on.
		if (player.hasPermission("pr.r.accept")) {
			MySQLConnection.checkOpenReports(event);
		}
	}
	
	//RELOAD
	
	public boolean reload(CommandSender sender) {
		// Sends a fixed notice only; neither config.yml nor the language file is read again, and
		// the result is always true.
		sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + " Are you serious? This is coming soon ...");
		return true;
	}
	
	/**
	 * Formats the current local time as day.month.year hours:minutes:seconds on a 24-hour clock;
	 * lang inserts it for &RTime, and DateToTimestamp parses the same pattern back.
	 */
	public static String reportTime() {
		Date today = Calendar.getInstance().getTime();
        DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        String reportTime = formatter.format(today);
        return reportTime;
	}
	
	//CFG
		
	public void loadConfig() {
		// The path is relative to the server's working directory. An existing file is left as it
		// is, and a missing one is copied from the default bundled in the jar.
		if(new File("plugins/PlayerReport/" + "config.yml").exists()) {
			System.out.println("[PlayerReport] config.yml was loaded.");
	        }
	        else {
	            this.saveDefaultConfig();
	    		System.out.println("[PlayerReport] config.yml was created and loaded.");
	        }
	}
	
	/**
	 * Read once at class load, before onEnable, so a config.yml written later by saveDefaultConfig
	 * reaches configCFG only when the class loads again.
	 */
	public static File configFile = new File("plugins/PlayerReport", "config.yml");
	public static FileConfiguration configCFG = YamlConfiguration.loadConfiguration(configFile);
	
	//LANGUAGE
		
	public FileConfiguration langConfig;
	public void loadLang() {
		// Both bundled language files are written with replace set to true in either branch, so
		// edits made to them on disk are overwritten at each enable.
		if(new File("plugins/PlayerReport/" + "lang-" + configCFG.getString("language") + ".yml").exists()) {
			this.saveResource("lang-de.yml", true);
			this.saveResource("lang-en.yml", true);
			System.out.println("[PlayerReport] lang-" + configCFG.getString("language") + ".yml was loaded.");
		}
		else {
			this.saveResource("lang-de.yml", true);
			System.out.println("[PlayerReport] lang-de.yml was created.");
			this.saveResource("lang-en.yml", true);
			System.out.println("[PlayerReport] lang-en.yml was created.");
			// Only this branch reassigns langCFG, to the English file; otherwise langCFG keeps the
			// copy read at class load.
			langCFG = YamlConfiguration.loadConfiguration(new File("plugins/PlayerReport", "lang-en.yml"));
		}
	}
	
    /**
     * The language file is picked once, from the "language" value present at class load. When
     * that file is missing, as on a first start, loadLang falls back to lang-en.yml.
     */
    public static File langFile = new File("plugins/PlayerReport", "lang-" + configCFG.getString("language") + ".yml");
    public static FileConfiguration langCFG = YamlConfiguration.loadConfiguration(langFile);
    
    
 // Colors
    public static String lang(String key) {
        // A key missing from langCFG gives null here, and the first replaceAll would then throw
        // NullPointerException. Every key the commands use must therefore exist in the language
        // file.
        String text = langCFG.getString(key);
        // Each & code becomes the matching colour or format code, so "&6Hi &rthere" turns into
        // gold "Hi " followed by a reset. replaceAll takes a regex, but none of these patterns or
        // replacements holds a special character.
        text = text.replaceAll("&0", ChatColor.BLACK + "");
        text = text.replaceAll("&1", ChatColor.DARK_BLUE + "");
        text = text.replaceAll("&2", ChatColor.DARK_GREEN + "");
        text = text.replaceAll("&3", ChatColor.DARK_AQUA + "");
        text = text.replaceAll("&4", ChatColor.DARK_RED + "");
        text = text.replaceAll("&5", ChatColor.DARK_PURPLE + "");
        text = text.replaceAll("&6", ChatColor.GOLD + "");
        text = text.replaceAll("&7", ChatColor.GRAY + "");
        text = text.replaceAll("&8", ChatColor.DARK_GRAY + "");
        text = text.replaceAll("&9", ChatColor.BLUE + "");
        text = text.replaceAll("&a", ChatColor.GREEN + "");
        text = text.replaceAll("&b", ChatColor.AQUA + "");
        text = text.replaceAll("&c", ChatColor.RED + "");
        text = text.replaceAll("&d", ChatColor.LIGHT_PURPLE + "");
        text = text.replaceAll("&e", ChatColor.YELLOW + "");
        text = text.replaceAll("&f", ChatColor.WHITE + "");
        text = text.replaceAll("&g", ChatColor.MAGIC + "");
        text = text.replaceAll("&l", ChatColor.BOLD + "");
        text = text.replaceAll("&n", ChatColor.UNDERLINE + "");
        // Matching is case-sensitive, so this lowercase &r leaves the uppercase &RTime, handled
        // next, intact.
        text = text.replaceAll("&r", ChatColor.RESET + "");
        // &RTime becomes the time at which the text is built, not the time it was stored.
        text = text.replaceAll("&RTime", reportTime());
        return text;
    }
    
    /**
     * Returns how many seconds lie between a time written in the reportTime pattern and now. A
     * string one hour in the past gives 3600; one in the future gives a negative number.
     */
    public static long DateToTimestamp(String string) {
    	DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        long diff = 0;
        long now = System.currentTimeMillis() / 1000;
        try {
            // Both sides are cut to whole seconds before subtracting, so milliseconds never count.
            diff = now - dateFormat.parse(string).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparsable string leaves diff at 0 after the stack trace is printed, the same result
        // as a time equal to now.
        return diff;
    }
	
	//COMMANDS
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Only pr is handled; any other command name drops to the final return false.
		if (cmd.getName().equalsIgnoreCase("pr")) {
			
			// With no arguments a help list is built from the sender's permissions, so each line
			// shows only to those who may run that command.
			if (args.length == 0) {
				sender.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + lang("PlayerReport.cmds.pr.commands-by-playerreport"));
				sender.sendMessage(ChatColor.GOLD + "/pr" + ChatColor.RESET + ": " + lang("PlayerReport.cmds.pr.shows-all-commands-of-the-plugin"));
				if (sender.hasPermission("pr.ver")) {
					sender.sendMessage(ChatColor.GOLD + "/pr ver" + ChatColor.RESET + ": " + lang("PlayerReport.cmds.pr.shows-the-version-of-the-plugin"));
				}
				if (sender.hasPermission("pr.reload")) {
					sender.sendMessage(ChatColor.GOLD + "/pr reload" + ChatColor.RESET + ": " + ChatColor.RED + "** Coming Soon ** " + ChatColor.RESET + lang("PlayerReport.cmds.pr.reloaded-the-playerreport-plugin"));
				}
				if (sender.hasPermission("pr.tp.r") || (sender.hasPermission("pr.tp.p"))) {
					// Empty messages separate groups of commands and are sent only when the sender
					// holds a permission from the group that follows.
					sender.sendMessage("");
				}
				if (sender.hasPermission("pr.tp.r")) {
					sender.sendMessage(ChatColor.GOLD + "/pr tp r <reportID>" + ChatColor.RESET + ": " + lang("PlayerReport.cmds.pr.teleports-you-to-the-report"));
				}
				if (sender.hasPermission("pr.tp.p")) {
					sender.sendMessage(ChatColor.GOLD + "/pr tp p <" + lang("miscellaneous.playername") + ">" + ChatColor.RESET + ": " + lang("PlayerReport.cmds.pr.teleports-you-to-the-player"));
				}
				if (sender.hasPermission("pr.r.report")) {
					sender.sendMessage("");
				}
				if (sender.hasPermission("pr.r.help")) {
					sender.sendMessage(ChatColor.GOLD + "/pr r" + ChatColor.RESET + ": " + lang("PlayerReport.cmds.pr.shows-sub-commands-for-pr-r"));
				}
				if (sender.hasPermission("pr.r.report")) {
					sender.sendMessage(ChatColor.GOLD + "/pr r <" + lang("miscellaneous.playername") + "> <" + lang("miscellaneous.reason") + ">" + ChatColor.RESET + ": " + lang("PlayerReport.cmds.pr.reports-a-player"));
				}
				if (sender.hasPermission("pr.r.accept")) {
					sender.sendMessage(ChatColor.GOLD + "/pr r:a <reportID>" + ChatColor.RESET + ": " + lang("PlayerReport.cmds.pr.accept-a-report"));
				}
				if (sender.hasPermission("pr.r.remove")) {
					sender.sendMessage(ChatColor.GOLD + "/pr r:r <reportID>" + ChatColor.RESET + ": " + lang("PlayerReport.cmds.pr.remove-a-report"));
				}
				if (sender.hasPermission("pr.b") || (sender.hasPermission("pr.ub"))) {
					sender.sendMessage("");
				}
				if (sender.hasPermission("pr.b")) {
					sender.sendMessage(ChatColor.GOLD + "/pr b <" + lang("miscellaneous.playername") + "> <" + lang("miscellaneous.reason") + ">" + ChatColor.RESET + ": " + lang("PlayerReport.cmds.pr.ban-a-player"));
				}
				if (sender.hasPermission("pr.ub")) {
					sender.sendMessage(ChatColor.GOLD + "/pr ub <" + lang("miscellaneous.playername") + ">" + ChatColor.RESET + ": " + lang("PlayerReport.cmds.pr.unban-a-player"));
				}
				if (sender.hasPermission("pr.l.list")) {
					sender.sendMessage("");
				}
				if (sender.hasPermission("pr.l.help")) {
					sender.sendMessage(ChatColor.GOLD + "/pr l" + ChatColor.RESET + ": " + lang("PlayerReport.cmds.pr.shows-sub-commands-for-pr-l"));
				}
				if (sender.hasPermission("pr.l.list")) {
					sender.sendMessage(ChatColor.GOLD + "/pr l list" + ChatColor.RESET + ": " + lang("PlayerReport.cmds.pr.shows-all-open-reports"));
				}
				if (sender.hasPermission("pr.l.player")) {
					sender.sendMessage(ChatColor.GOLD + "/pr l <" + lang("miscellaneous.playername") + ">" + ChatColor.RESET + ": " + ChatColor.RED + "** Coming Soon ** " + ChatColor.RESET + lang("PlayerReport.cmds.pr.shows-all-open-reports-of-a-player"));
				}
				return true;
			} else {
				// Subcommands are tried in a fixed order by first word and argument count. Each
				// matched branch returns true whether or not permission was granted, so a denial
				// never shows the usage text.
				if ((args.length == 1) && (args[0].equalsIgnoreCase("ver"))) {
					if (sender.hasPermission("pr.ver")) {
						sender.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "PlayerReport Version:");
						sender.sendMessage("Version: " + this.getDescription().getVersion());
						sender.sendMessage(lang("PlayerReport.cmds.pr-ver.by") + " Alex Sample (Sample_01)");
						sender.sendMessage(ChatColor.AQUA + "" + ChatColor.UNDERLINE + "http://plugins.example/");
						return true;	
					} else {
						sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + lang("miscellaneous.no-permission"));
						return true;
					}
				} else {
					// test needs no permission and only echoes the sender's name and the plugin
					// version.
					if ((args.length == 1) && (args[0].equalsIgnoreCase("test"))) {
						sender.sendMessage("Hi " + ChatColor.BOLD + sender.getName() + ChatColor.RESET + ", this is the "+ ChatColor.BOLD + "Version " + this.getDescription().getVersion() + ChatColor.RESET + " of " + ChatColor.BOLD + ChatColor.GOLD + "PlayerReport" + ChatColor.RESET + " :)");	
						return true;
					} else {
						if ((args.length == 1) && (args[0].equalsIgnoreCase("reload"))) {
							if (sender.hasPermission("pr.reload")) {
								reload(sender);
								return true;
							} else {
								sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + lang("miscellaneous.no-permission"));
								return true;
							}
						} else {
							// tp needs a second word of p or r; anything else, such as /pr tp x,
							// leaves this branch without a return and ends at return false.
							if ((args.length >= 2) && (args[0].equalsIgnoreCase("tp"))) {
								if (args[1].equalsIgnoreCase("p")) {
									if (sender.hasPermission("pr.tp.p")) {
										tpCommands.toPlayer(sender, args);
										return true;
									} else {
										sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + lang("miscellaneous.no-permission"));
										return true;
									}
								} else {
									if (args[1].equalsIgnoreCase("r")) {
										if (sender.hasPermission("pr.tp.r")) {
											tpCommands.toReport(sender, args);
											return true;
										} else {
											sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + lang("miscellaneous.no-permission"));
											return true;
										}
									}
								}
							} else {
//B
								if ((args.length >= 2) && (args[0].equalsIgnoreCase("b"))) {
									// Here only the name is required; banCommands refuses a ban
									// without a reason and prints the usage line.
									if (sender.hasPermission("pr.b")) {
										banCommands.BanPlayer(sender, args);
										return true;
									} else {
										sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + lang("miscellaneous.no-permission"));
										return true;
									}
								} else {
//UB
									if ((args.length >= 1) && (args[0].equalsIgnoreCase("ub"))) {
										// ub is accepted even on its own, so a bare /pr ub reaches
										// UnbanPlayer, which reports the missing name.
										if (sender.hasPermission("pr.ub")) {
											banCommands.UnbanPlayer(sender, args);
											return true;
										} else {
											sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + lang("miscellaneous.no-permission"));
											return true;
										}
									} else {
//R Help
										if ((args.length == 1) && (args[0].equalsIgnoreCase("r"))) {
											// A bare r shows the report help; r with more words is
											// a report and is handled in the next block.
											if (sender.hasPermission("pr.r.help")) {
												reportCommands.Hilfe(sender);
												return true;
											} else {
												sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + lang("miscellaneous.no-permission"));
												return true;
											}
										} else {
											// With two or more arguments only r, r:a and r:r are
											// matched here; any other first word falls through to
											// the l checks below instead of returning.
											if (args.length >= 2) {
												if (args[0].equalsIgnoreCase("r")) {
													if (sender.hasPermission("pr.r.report")) {
														reportCommands.PlayerReport(sender, args);
														return true;
													} else {
														sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + lang("miscellaneous.no-permission"));
														return true;
													}
												} else {
//R:A
													if (args[0].equalsIgnoreCase("r:a")) {
														if (sender.hasPermission("pr.r.accept")) {
															reportCommands.PlayerReportAccept(sender, args);
															return true;
														} else {
															sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + lang("miscellaneous.no-permission"));
															return true;
														}
													} else {
//R:R
														if (args[0].equalsIgnoreCase("r:r")) {
															if (sender.hasPermission("pr.r.remove")) {
																reportCommands.PlayerReportRemove(sender, args);
																return true;
															} else {
																sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + lang("miscellaneous.no-permission"));
																return true;
															}
														}
													}
												}
											}
//L Help
											if ((args.length == 1) && (args[0].equalsIgnoreCase("l"))) {
												if (sender.hasPermission("pr.l.help")) {
													listCommands.Hilfe(sender);
													return true;
												} else {
													sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + lang("miscellaneous.no-permission"));
													return true;
												}
											} else {
//L:L
												if ((args.length == 2) && (args[0].equalsIgnoreCase("l")) && (args[1].equalsIgnoreCase("list"))) {
													// Reached only for exactly l list; l followed by
													// anything else, a player name included, matches no
													// branch and ends at return false.
													if (sender.hasPermission("pr.l.list")) {
														listCommands.ListedAllReports(sender);
														return true;
													} else {
														sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + lang("miscellaneous.no-permission"));
														return true;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached for other command names and for unknown or malformed subcommands; Bukkit then
		// shows the usage text from the plugin description.
		return false;
	}
}
