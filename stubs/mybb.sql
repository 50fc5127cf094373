-- Stand-in for the MyBB forum's tables, not MyBB: only the columns that PlayerReport's bans read
-- and write, and one ban forum whose fid is config.yml's default conn-mybb.mybb_ban_fid (2).
-- Load it into the conn-db database: mysql -u minecraft -p minecraft < stubs/mybb.sql
CREATE TABLE IF NOT EXISTS mybb_threads (
	tid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	fid INT NOT NULL,
	subject VARCHAR(120) NOT NULL,
	uid INT NOT NULL,
	username VARCHAR(80) NOT NULL,
	dateline BIGINT NOT NULL,
	firstpost INT NOT NULL DEFAULT 0,
	lastpost BIGINT NOT NULL,
	lastposter VARCHAR(120) NOT NULL,
	lastposteruid INT NOT NULL,
	closed VARCHAR(30) NOT NULL DEFAULT '',
	notes TEXT NOT NULL,
	visible TINYINT NOT NULL
);

CREATE TABLE IF NOT EXISTS mybb_posts (
	pid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	tid INT NOT NULL,
	fid INT NOT NULL,
	subject VARCHAR(120) NOT NULL,
	uid INT NOT NULL,
	username VARCHAR(80) NOT NULL,
	dateline BIGINT NOT NULL,
	message TEXT NOT NULL,
	visible TINYINT NOT NULL
);

CREATE TABLE IF NOT EXISTS mybb_forums (
	fid INT NOT NULL PRIMARY KEY,
	threads INT NOT NULL DEFAULT 0,
	posts INT NOT NULL DEFAULT 0,
	lastpost BIGINT NOT NULL DEFAULT 0,
	lastposter VARCHAR(120) NOT NULL DEFAULT '',
	lastposteruid INT NOT NULL DEFAULT 0,
	lastposttid INT NOT NULL DEFAULT 0,
	lastpostsubject VARCHAR(120) NOT NULL DEFAULT ''
);

INSERT IGNORE INTO mybb_forums (fid) VALUES (2);
