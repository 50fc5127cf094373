/*
 * Keeps player reports and bans in a MySQL database through JDBC and answers plugin commands and
 * join events with chat messages built from PlayerReport.lang keys. Every public method first
 * calls getInstance, which opens or reopens the one static connection they all share, and skips
 * its work when that gives null. createDBTables creates the two tables the other methods read and
 * write: mc_pr_reports, keyed by an auto-increment id, and mc_pr_bans, looked up by the banned
 * player's name. When conn-mybb.mybb is true in config.yml, addedBan and removeBan also write the
 * mybb_threads, mybb_posts and mybb_forums tables through the same connection.
 */
package me.dorvolio.PlayerReport;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * A class to connect to a MySQL Database with Java
 *
 */
public class MySQLConnection {

    /**
     * The path is relative to the server's working directory, so this names
     * plugins/PlayerReport/config.yml under wherever the server was started.
     */
    public static File CFGfile = new File("plugins/PlayerReport", "config.yml");

    /**
     * Static fields initialise in textual order, so cfg is loaded before the connection settings
     * below read from it. Moving those fields above this line would make them read a null cfg. The
     * file is read only once, when the class is first used.
     */
    public static FileConfiguration cfg = YamlConfiguration.loadConfiguration(CFGfile);

    /**
     * A new SimpleDateFormat is built on each call rather than kept in a shared field, because
     * SimpleDateFormat is not thread-safe. The pattern gives a two-digit day and month, a
     * four-digit year and a 24-hour clock, 19 characters in all, which fits the VARCHAR(30) date
     * columns. checkLastReportFromPlayer later hands a stored value in this form to
     * PlayerReport.DateToTimestamp.
     */
    public static String reportTime() {
        Date today1 = Calendar.getInstance().getTime();
        DateFormat tm = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        String reportTime = tm.format(today1);
        return reportTime;
    }

    /*
    * MySQL/MariaDB data
    **/
    private static Connection conn = null;
    /**
     * These five settings come from the conn-db section and are fixed once the class has loaded. A
     * key missing from the file gives null, and that null is then joined as text into the URL
     * built in the constructor.
     */
    private static String dbHost = cfg.getString("conn-db.Host");
    private static String dbPort = cfg.getString("conn-db.Port");
    private static String database = cfg.getString("conn-db.Name");
    private static String dbUser = cfg.getString("conn-db.User");
    private static String dbPassword = cfg.getString("conn-db.Pass");

    /**
     * The class constructor is private
     */
    private MySQLConnection() {
        /*
        * Try to connect to database
        **/
        try {
            // Loading the driver class by name registers it with DriverManager. If the driver jar
            // is absent, the ClassNotFoundException branch below runs and no connection is
            // attempted.
            Class.forName("com.mysql.jdbc.Driver");
            conn = DriverManager.getConnection("jdbc:mysql://"
                    + dbHost + ":" + dbPort + "/"
                    + database + "?"
                    + "user=" + dbUser + "&"
                    + "password=" + dbPassword);
        } /*
        * Catch errors
        **/ catch (ClassNotFoundException e) {
            // Both failures are only printed, and the constructor still returns normally. conn
            // then keeps whatever it held before, which is null on the very first attempt.
            System.out.println(PlayerReport.lang("MySQLConn.driver-not-found"));
        } catch (SQLException e) {
            System.out.println(PlayerReport.lang("MySQLConn.no-conn-to-db"));
        }
    }

    /**
     * Return the connection
     *
     * @return Database connection
     */
    private static Connection getInstance() {
        // The constructor stores the connection in the static field as a side effect. A connection
        // the server has closed, as after its wait_timeout, is made again. When connecting fails
        // the field keeps its old value, so each later call tries to connect again and callers
        // must handle a null return.
        try {
            if (conn == null || !conn.isValid(5)) {
                new MySQLConnection();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // If an existing connection failed isValid and reconnecting also failed, the old, invalid
        // connection is returned rather than null. Callers then pass their null check, and their
        // own SQL calls raise an SQLException, which their catch blocks print.
        return conn;
    }

    /**
     * Create the tables "mc_pr_reports" and "mc_pr_bans" if they don't exist
     *
     */
    public static void createDBTables() {
        // Writing the result back into the shared field does not change it, since getInstance
        // returns that same field. Every public method repeats this assignment.
        conn = getInstance();

        if (conn != null) {
            try {
                //create table mc_pr_reports
                PreparedStatement preparedStatement = conn.prepareStatement("CREATE TABLE IF NOT EXISTS mc_pr_reports (id INT(11) NOT NULL AUTO_INCREMENT, date VARCHAR(30) NOT NULL, from_user VARCHAR(30) NOT NULL, reportet_user VARCHAR(30) NOT NULL, reportet_user_world VARCHAR(30) NOT NULL, reportet_user_x VARCHAR(10) NOT NULL, reportet_user_y VARCHAR(10) NOT NULL, reportet_user_z VARCHAR(10) NOT NULL, reportet_user_yaw VARCHAR(10) NOT NULL, reportet_user_pitch VARCHAR(10) NOT NULL, report TEXT NOT NULL, agent VARCHAR(5) NOT NULL DEFAULT 'false', agent_name VARCHAR(30) NOT NULL, UNIQUE KEY id (id)) ENGINE=InnoDB DEFAULT CHARSET=latin1;");
                preparedStatement.executeUpdate();
                System.out.println(PlayerReport.lang("MySQLConn.createDBTables.mc-pr-report-was-created"));

                //create table mc_pr_bans
                PreparedStatement preparedStatement2 = conn.prepareStatement("CREATE TABLE IF NOT EXISTS mc_pr_bans (id INT(11) NOT NULL AUTO_INCREMENT, date VARCHAR(30) NOT NULL, from_user VARCHAR(30) NOT NULL, banned_user VARCHAR(30) NOT NULL, message TEXT NOT NULL, mybb_tid VARCHAR(10) NOT NULL, UNIQUE KEY id (id)) ENGINE=InnoDB DEFAULT CHARSET=latin1;");
                // mybb_tid holds text. addedBan inserts it as an empty string and fills it in only
                // when a forum thread is created for the ban.
                preparedStatement2.executeUpdate();
                System.out.println(PlayerReport.lang("MySQLConn.createDBTables.mc-pr-bans-was-created"));
            } catch (SQLException e) {
                // Both statements share this one try block, so if the first CREATE fails, the
                // second table is not attempted.
                e.printStackTrace();
            }
        }
    }

    /**
     * List all reports
     *
     * @param sender Sender
     */
    public static void listAllReports(CommandSender sender) {
        conn = getInstance();

        if (conn != null) {
            try {
                Statement query = conn.createStatement();
                // Ids are assigned by auto-increment, so descending id order lists the newest
                // report first.
                String sql = "SELECT * FROM mc_pr_reports ORDER BY id DESC";
                ResultSet result = query.executeQuery(sql);

                while (result.next()) {
                    String id = result.getString("id");
                    String date = result.getString("date");
                    String reportet_user = result.getString("reportet_user");
                    String report = result.getString("report");
                    // The agent column holds the text written by addedReport and acceptReport, and
                    // it is read here as a boolean.
                    boolean agent = result.getBoolean("agent");
                    // The two branches build the same line. Accepted reports only add a green
                    // colour to the id and date, with a reset before the separator.
                    if (agent == false) {
                        sender.sendMessage("[#" + id + "] " + date + " | " + ChatColor.RED + ChatColor.BOLD + reportet_user + PlayerReport.lang("MySQLConn.listAllReports.listReport.m1") + report + PlayerReport.lang("MySQLConn.listAllReports.listReport.m2"));
                    } else if (agent == true) {
                        sender.sendMessage(ChatColor.GREEN + "[#" + id + "] " + date + ChatColor.RESET + " | " + ChatColor.RED + ChatColor.BOLD + reportet_user + PlayerReport.lang("MySQLConn.listAllReports.listReport.m1") + report + PlayerReport.lang("MySQLConn.listAllReports.listReport.m2"));
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Teleport to a report
     *
     * @param sender Sender
     * @param reportID ReportID
     */
    public static void tpReport(CommandSender sender, String reportID) {
        conn = getInstance();

        if (conn != null) {
            try {
                String sql = "SELECT * FROM mc_pr_reports WHERE id = ?";
                PreparedStatement query = conn.prepareStatement(sql);
                // id is unique, so at most one row comes back. An unknown id gives no row, and
                // then the sender is neither teleported nor sent any message.
                query.setString(1, reportID);
                ResultSet result = query.executeQuery();

                // The cast requires a Player sender. A console sender would throw
                // ClassCastException, which the SQLException catch does not handle.
                Player mePlayer = (Player) sender;

                while (result.next()) {
                    String id = result.getString("id");
                    String from_user = result.getString("from_user");
                    String reportet_user = result.getString("reportet_user");
                    String report = result.getString("report");
                    boolean agent = result.getBoolean("agent");
                    String agent_name = result.getString("agent_name");

                    // The report stores the world's name, and it is turned back into a World here.
                    // tpReport depends on addedReport having stripped the CraftWorld wrapper
                    // before storing it.
                    World reportet_user_world = Bukkit.getServer().getWorld(result.getString("reportet_user_world"));
                    // The coordinates were stored from ints, so the teleport lands on a
                    // whole-block corner. For example, a stored x of 12 becomes 12.0, not the
                    // block centre 12.5. Yaw and pitch keep their fractions, because they were
                    // stored from floats.
                    int reportet_user_x = result.getInt("reportet_user_x");
                    int reportet_user_y = result.getInt("reportet_user_y");
                    int reportet_user_z = result.getInt("reportet_user_z");
                    float reportet_user_yaw = result.getFloat("reportet_user_yaw");
                    float reportet_user_pitch = result.getFloat("reportet_user_pitch");

                    mePlayer.teleport(new Location(reportet_user_world, reportet_user_x, reportet_user_y, reportet_user_z, reportet_user_yaw, reportet_user_pitch));
                    mePlayer.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("MySQLConn.tpReport.teleported-to-report.m1") + id + PlayerReport.lang("MySQLConn.tpReport.teleported-to-report.m2"));
                    mePlayer.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("MySQLConn.tpReport.reported-by") + from_user);
                    mePlayer.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("MySQLConn.tpReport.report-to") + reportet_user);
                    mePlayer.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("MySQLConn.tpReport.report") + report);
                    mePlayer.sendMessage("");

                    // An accepted report shows who took it. An open one instead tells the viewer
                    // how to accept it, using its id.
                    if (agent == true) {
                        mePlayer.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("MySQLConn.tpReport.agent-yes"));
                        mePlayer.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("MySQLConn.tpReport.agentname") + agent_name);
                    } else if (agent == false) {
                        mePlayer.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("MySQLConn.tpReport.agent-no"));
                        mePlayer.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("MySQLConn.tpReport.no-agent-have-this-report"));
                        mePlayer.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("MySQLConn.tpReport.how-accept-report.m1") + id + PlayerReport.lang("MySQLConn.tpReport.how-accept-report.m2"));
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Check if player is banned
     *
     * @param username Username
     */
    public static void checkPlayerBan(String username) {
        conn = getInstance();

        if (conn != null) {
            try {
                // The caller passes the player's name; a toString() form would be unwrapped too,
                // "CraftPlayer{name=abc}" into "abc". Every "}" is removed, not only the closing
                // one.
                username = username.replace("CraftPlayer{name=", "").replace("}", "");
                // The match uses the exact stored name, as written to banned_user by addedBan.
                String sql = "SELECT * FROM mc_pr_bans WHERE banned_user = ?";
                PreparedStatement query = conn.prepareStatement(sql);
                query.setString(1, username);
                ResultSet result = query.executeQuery();

                // A kick and a broadcast happen for each matching row. addedBan refuses to insert
                // a second ban for a name already in the table, so normally there is one row.
                while (result.next()) {
                    String date = result.getString("date");
                    String from_user = result.getString("from_user");
                    String banned_user = result.getString("banned_user");
                    String message = result.getString("message");

                    // The player is looked up again by the name stored in the ban row. If no such
                    // player is online, getPlayer gives null and the row is skipped with no kick
                    // and no broadcast.
                    Player p = Bukkit.getPlayer(banned_user);
                    if (p != null) {
                        p.kickPlayer(PlayerReport.lang("MySQLConn.checkPlayerBan.banMsg.m1")
                                + date + PlayerReport.lang("MySQLConn.checkPlayerBan.banMsg.m2")
                                + from_user + PlayerReport.lang("MySQLConn.checkPlayerBan.banMsg.m3")
                                + message.trim() + PlayerReport.lang("MySQLConn.checkPlayerBan.banMsg.m4"));
                        // The two-argument Bukkit.broadcast only reaches those holding the
                        // pr.r.messages permission, not every player.
                        Bukkit.broadcast(ChatColor.GOLD + "[PlayerReport] " + ChatColor.RED + ChatColor.BOLD + banned_user + PlayerReport.lang("MySQLConn.checkPlayerBan.broadcastMsg"), "pr.r.messages");
                    }

                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Add Ban to the Database
     *
     * @param sender User, who was the ban command
     * @param date Ban date
     * @param from_user User, who was banned the other user
     * @param banned_user User, who was banned
     * @param message Ban message
     */
    public static void addedBan(CommandSender sender, String date, String from_user, String banned_user, String message) {
        conn = getInstance();

        if (conn != null) {
            try {
                // This lookup is what keeps mc_pr_bans to one row per banned name, since the table
                // itself has no unique key on banned_user.
                String checkForDoubleBan = "SELECT * FROM mc_pr_bans WHERE banned_user = ?";
                PreparedStatement query = conn.prepareStatement(checkForDoubleBan);
                query.setString(1, banned_user);
                ResultSet result_checkForDoubleBan = query.executeQuery();

                // first() returning false means no earlier ban row exists, so the insert goes
                // ahead. Otherwise nothing is written and the sender gets the already-banned
                // message at the bottom of the method.
                if (result_checkForDoubleBan.first() == false) {
                    /*
                    * Insert the ban into the database
                    **/
                    String sql = "INSERT INTO mc_pr_bans(date, from_user, banned_user, message, mybb_tid) VALUES(?, ?, ?, ?, ?)";
                    PreparedStatement preparedStatement = conn.prepareStatement(sql);
                    preparedStatement.setString(1, date);
                    preparedStatement.setString(2, from_user);
                    preparedStatement.setString(3, banned_user);
                    preparedStatement.setString(4, message);
                    // mybb_tid starts empty. It receives the thread id further down only when
                    // forum writing is switched on and the new thread is found again.
                    preparedStatement.setString(5, "");
                    preparedStatement.executeUpdate();

                    // Everything inside this block uses the same connection and database as the
                    // ban tables. The forum id, user id and user name all come from the conn-mybb
                    // section of config.yml.
                    if (cfg.getBoolean("conn-mybb.mybb") == true) {
                        // This is seconds since the epoch, the unit written to the dateline and
                        // lastpost columns. One value is shared by the thread, the post and the
                        // forum update, so they all carry the same second.
                        long timestamp = System.currentTimeMillis() / 1000L; //timestamp

                        //insert thread into mybb
                        String insert_mybb_threads = "INSERT INTO mybb_threads (fid, subject, uid, username, dateline, lastpost, lastposter, lastposteruid, notes, visible) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                        PreparedStatement preparedStatement_mybb_threads = conn.prepareStatement(insert_mybb_threads);
                        preparedStatement_mybb_threads.setString(1, cfg.getString("conn-mybb.mybb_ban_fid")); //forum id
                        preparedStatement_mybb_threads.setString(2, banned_user + PlayerReport.lang("MySQLConn.addedBan.mybb_threads.pS2")); //subject
                        preparedStatement_mybb_threads.setString(3, cfg.getString("conn-mybb.mybb_uid")); //uid
                        preparedStatement_mybb_threads.setString(4, cfg.getString("conn-mybb.mybb_username")); //username
                        preparedStatement_mybb_threads.setLong(5, timestamp); //dateline
                        preparedStatement_mybb_threads.setLong(6, timestamp); //lastpost
                        preparedStatement_mybb_threads.setString(7, cfg.getString("conn-mybb.mybb_username")); //lastposter
                        preparedStatement_mybb_threads.setString(8, cfg.getString("conn-mybb.mybb_uid")); //lastposteruid
                        preparedStatement_mybb_threads.setString(9, ""); //notes
                        preparedStatement_mybb_threads.setString(10, "1"); //visible
                        preparedStatement_mybb_threads.executeUpdate();

                        /* firstpost
                         */
                        String select_mybb_threads = "SELECT * FROM mybb_threads WHERE dateline = '" + timestamp + "'";
                        ResultSet result_mybb_threads = conn.createStatement().executeQuery(select_mybb_threads);
                        if (result_mybb_threads.next()) {

                            //update rows in mybb_threads
                            String mybb_threads_tid = result_mybb_threads.getString("tid");
                            String mybb_threads_subject = result_mybb_threads.getString("subject");
                            // This sets firstpost to the thread's own tid.
                            String update_mybb_threads = "UPDATE mybb_threads SET firstpost = '" + mybb_threads_tid + "' WHERE tid = '" + mybb_threads_tid + "'";
                            conn.createStatement().executeUpdate(update_mybb_threads);

                            //uPdate rows in mybb_posts
                            String update_mybb_posts = "UPDATE mybb_posts SET tid = '" + mybb_threads_tid + "' WHERE uid = '" + cfg.getString("conn-mybb.mybb_uid") + "' AND dateline = '" + timestamp + "'";
                            conn.createStatement().executeUpdate(update_mybb_posts);

                            //update rows in mc_pr_bans
                            String update_mc_pr_bans = "UPDATE mc_pr_bans SET mybb_tid = ? WHERE banned_user = ?";
                            PreparedStatement preparedStatement_mc_pr_bans = conn.prepareStatement(update_mc_pr_bans);
                            preparedStatement_mc_pr_bans.setString(1, mybb_threads_tid);
                            preparedStatement_mc_pr_bans.setString(2, banned_user);
                            preparedStatement_mc_pr_bans.executeUpdate();

                            /*
                             * Update lates thread in mybb_forums
                             */
                            String select_mybb_forums = "SELECT * FROM mybb_forums WHERE fid = '" + cfg.getString("conn-mybb.mybb_ban_fid") + "'";
                            ResultSet result_mybb_forums = conn.createStatement().executeQuery(select_mybb_forums);
                            if (result_mybb_forums.next()) {
                                // Each counter goes up by exactly one, for the one new thread and
                                // its one post. For example, threads 40 and posts 120 are written
                                // back as 41 and 121.
                                int mybb_forums_threads = result_mybb_forums.getInt("threads") + 1;
                                int mybb_forums_posts = result_mybb_forums.getInt("posts") + 1;

                                // Only the thread subject is bound as a parameter. Every other
                                // value is joined into the statement text.
                                String update_mybb_forums = "UPDATE mybb_forums SET threads = '" + mybb_forums_threads + "', posts = '" + mybb_forums_posts + "', lastpost = '" + timestamp + "', lastposter = '" + cfg.getString("conn-mybb.mybb_username") + "', lastposteruid = '" + cfg.getString("conn-mybb.mybb_uid") + "', lastposttid = '" + mybb_threads_tid + "', lastpostsubject = ? WHERE fid = '" + cfg.getString("conn-mybb.mybb_ban_fid") + "'";
                                PreparedStatement preparedStatement_mybb_forums = conn.prepareStatement(update_mybb_forums);
                                preparedStatement_mybb_forums.setString(1, mybb_threads_subject);
                                preparedStatement_mybb_forums.executeUpdate();
                            }
                        }

                        //insert post into mybb
                        String insert_mybb_posts = "INSERT INTO mybb_posts(tid, fid, subject, uid, username, dateline, message, visible) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
                        String mybb_message = PlayerReport.lang("MySQLConn.addedBan.mybb_message.m1")
                                + banned_user + PlayerReport.lang("MySQLConn.addedBan.mybb_message.m2")
                                + from_user + PlayerReport.lang("MySQLConn.addedBan.mybb_message.m3")
                                + message + PlayerReport.lang("MySQLConn.addedBan.mybb_message.m4");
                        PreparedStatement preparedStatement_mybb_posts = conn.prepareStatement(insert_mybb_posts);
                        // The post is tied to the same thread row found above, through its tid.
                        preparedStatement_mybb_posts.setString(1, result_mybb_threads.getString("tid")); //thread id
                        preparedStatement_mybb_posts.setString(2, cfg.getString("conn-mybb.mybb_ban_fid")); //forum id
                        preparedStatement_mybb_posts.setString(3, banned_user + PlayerReport.lang("MySQLConn.addedBan.mybb_posts.pS3")); //subject
                        preparedStatement_mybb_posts.setString(4, cfg.getString("conn-mybb.mybb_uid")); //uid
                        preparedStatement_mybb_posts.setString(5, cfg.getString("conn-mybb.mybb_username")); //username
                        preparedStatement_mybb_posts.setLong(6, timestamp); //dateline
                        preparedStatement_mybb_posts.setString(7, mybb_message); //message
                        preparedStatement_mybb_posts.setString(8, "1"); //visible
                        preparedStatement_mybb_posts.executeUpdate();
                    }

                    // The broadcast and the sender's confirmation come only after every write has
                    // succeeded. Any SQLException earlier in the method jumps to the catch and
                    // skips both.
                    Bukkit.broadcast(ChatColor.GOLD + "[PlayerReport] " + ChatColor.RED + ChatColor.BOLD + banned_user + PlayerReport.lang("MySQLConn.addedBan.broadcast.m1") + from_user + PlayerReport.lang("MySQLConn.addedBan.broadcast.m2") + message + PlayerReport.lang("MySQLConn.addedBan.broadcast.m3"), "pr.r.messages");
                    sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("banCommands.banMessage2.m1") + banned_user + PlayerReport.lang("banCommands.banMessage2.m2") + message + PlayerReport.lang("banCommands.banMessage2.m3"));
                } else {
                    sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + PlayerReport.lang("MySQLConn.addedBan.already_banned.m1") + banned_user + PlayerReport.lang("MySQLConn.addedBan.already_banned.m2"));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Remove a ban
     *
     * @param sender
     * @param unban_user Username
     */
    public static boolean removeBan(CommandSender sender, String unban_user) {
        conn = getInstance();

        if (conn != null) {
            try {
                String sql_check = "SELECT * FROM mc_pr_bans WHERE banned_user = ?";
                PreparedStatement query = conn.prepareStatement(sql_check);
                query.setString(1, unban_user);
                ResultSet result = query.executeQuery();

                if (result.next()) {
                    //delete ban from database
                    String sql_delete = "DELETE FROM mc_pr_bans WHERE banned_user = ?";
                    PreparedStatement preparedStatement = conn.prepareStatement(sql_delete);
                    preparedStatement.setString(1, unban_user);
                    preparedStatement.executeUpdate();

                    // result still holds the row fetched before the DELETE, so the stored mybb_tid
                    // can still be read from it.
                    if (cfg.getBoolean("conn-mybb.mybb") == true) {
                        //close the thread
                        String update_mybb_threads = "UPDATE mybb_threads SET closed = '1' WHERE tid = '" + result.getString("mybb_tid") + "'";
                        conn.createStatement().executeUpdate(update_mybb_threads);
                    }

                    sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.GREEN + PlayerReport.lang("MySQLConn.removeBan.player-was-unbanned.m1") + unban_user + PlayerReport.lang("MySQLConn.removeBan.player-was-unbanned.m2"));
                    Bukkit.broadcast(ChatColor.GOLD + "[PlayerReport] " + ChatColor.RED + ChatColor.BOLD + unban_user + PlayerReport.lang("MySQLConn.removeBan.broadcast.m1") + sender.getName() + PlayerReport.lang("MySQLConn.removeBan.broadcast.m2"), "pr.r.messages");
                    return true;
                } else {
                    sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("MySQLConn.removeBan.player-was-not-banned.m1") + unban_user + ChatColor.RESET + PlayerReport.lang("MySQLConn.removeBan.player-was-not-banned.m2"));
                    // The method returns false only when the name had no ban row. Every other path
                    // returns true, including a failed query and having no connection.
                    return false;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    /**
     * Write the report to the database
     *
     * @param date Date of the report
     * @param from_user Sender
     * @param reportet_user Username, who reported
     * @param reportet_user_world Player world
     * @param reportet_user_x Player coordinate X
     * @param reportet_user_y Player coordinate Y
     * @param reportet_user_z Player coordinate Z
     * @param reportet_user_yaw Player coordinate yaw
     * @param reportet_user_pitch Player coordinate pitch
     * @param report Report
     * @param agent Agent
     * @param agent_name Agent name
     */
    public static void addedReport(String date, String from_user, String reportet_user, String reportet_user_world, int reportet_user_x, int reportet_user_y, int reportet_user_z, float reportet_user_yaw, float reportet_user_pitch, String report, String agent, String agent_name) {
        conn = getInstance();

        if (conn != null) {
            try {
                //prepared Statement
                String sql = "INSERT INTO mc_pr_reports(date, from_user, reportet_user, reportet_user_world, reportet_user_x, reportet_user_y, reportet_user_z, reportet_user_yaw, reportet_user_pitch, report, agent, agent_name) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                // The caller passes the world's name; a "CraftWorld{name=abc}" form would be stored
                // as "abc", the name tpReport later passes to Bukkit.getServer().getWorld().
                reportet_user_world = reportet_user_world.replace("CraftWorld{name=", "");
                // This removes every "}" in the name, not only the closing one of the wrapper.
                reportet_user_world = reportet_user_world.replace("}", "");

                //writedata in table
                PreparedStatement preparedStatement = conn.prepareStatement(sql);
                // The int and float arguments are bound into VARCHAR columns and stored as text.
                // For example, a yaw of -90.5 is kept as "-90.5" and read back by tpReport with
                // getFloat.
                preparedStatement.setString(1, date);
                preparedStatement.setString(2, from_user);
                preparedStatement.setString(3, reportet_user);
                preparedStatement.setString(4, reportet_user_world);
                preparedStatement.setInt(5, reportet_user_x);
                preparedStatement.setInt(6, reportet_user_y);
                preparedStatement.setInt(7, reportet_user_z);
                preparedStatement.setFloat(8, reportet_user_yaw);
                preparedStatement.setFloat(9, reportet_user_pitch);
                preparedStatement.setString(10, report);
                // agent is stored exactly as passed. listAllReports, tpReport and checkOpenReports
                // all depend on it being the text "true" or "false".
                preparedStatement.setString(11, agent);
                preparedStatement.setString(12, agent_name);
                preparedStatement.executeUpdate();
            } catch (SQLException e) {
                // The method returns nothing, so a failed insert is only printed and the caller
                // cannot tell that it happened.
                e.printStackTrace();
            }
        }
    }

    /**
     * Check the last report from the player to prevent spam
     *
     * @param sender Sender
     * @param from_user Sender
     * @return Boolean
     */
    public static boolean checkLastReportFromPlayer(CommandSender sender, String from_user) {
        conn = getInstance();

        if (conn != null) {
            try {
                // the newest report has the highest id
                String sql = "SELECT * FROM mc_pr_reports WHERE from_user = ? ORDER BY id DESC LIMIT 1";
                PreparedStatement query = conn.prepareStatement(sql);
                query.setString(1, from_user);
                ResultSet result = query.executeQuery();
                // A player's first report finds no earlier one and goes ahead.
                if (result.first() == false) {
                    return true;
                }

                String date = result.getString("date");
                // The value PlayerReport.DateToTimestamp gives for the last report's date is
                // compared with 45. At 45 or more the report is allowed. Below that, the message
                // shows the difference: for example, a value of 30 shows 15.
                if (PlayerReport.DateToTimestamp(date) >= 45L) {
                    //all good
                    return true;
                } else {
                    sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + PlayerReport.lang("MySQLConn.checkLastReportFromPlayer.m1") + (45L - PlayerReport.DateToTimestamp(date)) + PlayerReport.lang("MySQLConn.checkLastReportFromPlayer.m2"));
                    return false;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                // On a query failure, as with no connection below, the method returns true, so the
                // report is allowed.
                return true;
            }
        }
        return true;
    }

    /**
     * Check open reports for reports without agents
     *
     * @param event PlayerJoinEvent
     */
    public static void checkOpenReports(PlayerJoinEvent event) {
        // The joining player is taken from the event first, so every reply goes to that player
        // alone.
        Player player = event.getPlayer();

        conn = getInstance();

        if (conn != null) {
            try {
                Statement query = conn.createStatement();
                // Only rows whose agent text is exactly 'false' count as open. acceptReport
                // removes a row from this count by changing agent.
                String sql = "SELECT COUNT(*) FROM mc_pr_reports WHERE agent = 'false'";
                ResultSet result = query.executeQuery(sql);
                // COUNT(*) always yields exactly one row, even for an empty table, so first()
                // always has a row to move to.
                result.first();

                // The column is read by the label MySQL gives the unaliased expression, which is
                // "COUNT(*)".
                int rows = result.getInt("COUNT(*)");

                // A count cannot be negative, so the three branches cover every case. Exactly 1
                // uses the row0-1 texts, more than 1 uses row0-2, and 0 uses row0.
                if (rows > 0) {
                    if (rows == 1) {
                        player.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("MySQLConn.checkOpenReports.row0-1.m1") + rows + PlayerReport.lang("MySQLConn.checkOpenReports.row0-1.m2"));
                    } else if (rows > 1) {
                        player.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("MySQLConn.checkOpenReports.row0-2.m1") + rows + PlayerReport.lang("MySQLConn.checkOpenReports.row0-2.m2"));
                    }
                } else if (rows == 0) {
                    player.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("MySQLConn.checkOpenReports.row0.m1"));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accept a report
     *
     * @param sender Sender
     * @param reportID ReportID
     * @param agent Agent
     * @param agent_name Agent name
     */
    public static void acceptReport(CommandSender sender, String reportID, String agent, String agent_name) {
        conn = getInstance();

        if (conn != null) {
            try {
                String sql = "UPDATE mc_pr_reports SET agent = ?, agent_name = ? WHERE id = ?";
                PreparedStatement query = conn.prepareStatement(sql);
                query.setString(1, agent);
                query.setString(2, agent_name);
                query.setString(3, reportID);
                // executeUpdate returns the number of rows the UPDATE reported. A result of 0
                // means no report with that id was found.
                if (query.executeUpdate() > 0) {
                    sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("MySQLConn.acceptReport.accepted-report.m1") + reportID + PlayerReport.lang("MySQLConn.acceptReport.accepted-report.m2"));
                    sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RESET + PlayerReport.lang("MySQLConn.acceptReport.you-are-responsible"));
                } else {
                    // This reuses the not-found message keys from removeReport.
                    sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + PlayerReport.lang("MySQLConn.removeReport.report-was-not-in-db.m1") + reportID + PlayerReport.lang("MySQLConn.removeReport.report-was-not-in-db.m2"));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Remove the report from the database
     *
     * @param sender Sender
     * @param reportID ReportID
     */
    public static boolean removeReport(CommandSender sender, String reportID) {
        conn = getInstance();

        if (conn != null) {
            try {
                String sql_check = "SELECT * FROM mc_pr_reports WHERE id = ?";
                PreparedStatement query = conn.prepareStatement(sql_check);
                query.setString(1, reportID);
                ResultSet result = query.executeQuery();

                // The SELECT is used only to decide which message to send and what to return. The
                // DELETE below then removes the report by the same id.
                if (result.next()) {
                    String sql = "DELETE FROM mc_pr_reports WHERE id = ?";
                    PreparedStatement deleteStatement = conn.prepareStatement(sql);
                    deleteStatement.setString(1, reportID);
                    deleteStatement.executeUpdate();
                    sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.GREEN + PlayerReport.lang("MySQLConn.removeReport.removed-report.m1") + reportID + PlayerReport.lang("MySQLConn.removeReport.removed-report.m2"));
                    return true;
                } else {
                    sender.sendMessage(ChatColor.GOLD + "[PlayerReport]" + ChatColor.RED + PlayerReport.lang("MySQLConn.removeReport.report-was-not-in-db.m1") + reportID + PlayerReport.lang("MySQLConn.removeReport.report-was-not-in-db.m2"));
                    return false;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                // As in removeBan, false is returned only when the id was not found. A failed
                // query or having no connection both return true.
                return true;
            }
        }
        return true;
    }
}
