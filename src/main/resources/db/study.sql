-- Student demo (com.valnoza.direct): tables read and written by HdleStudy, Student.getDb, Region.getDb
-- and DataUtil, reached through the JNDI DataSource jdbc/StudyDB. Safe to load more than once.

CREATE TABLE IF NOT EXISTS `region` (
	`id` INT NOT NULL,
	`pid` INT NOT NULL DEFAULT 0,
	`name` VARCHAR(100) NOT NULL,
	`stat` INT NOT NULL DEFAULT 1,
	`code` VARCHAR(20) DEFAULT NULL,
	`descr` VARCHAR(255) DEFAULT NULL,
	PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- id is given by the code (max(id)+1); gender is 1 or 2; rgnpath is the region ids from the top,
-- each followed by a comma, e.g. "1,3,".
CREATE TABLE IF NOT EXISTS `student` (
	`id` INT NOT NULL,
	`name` VARCHAR(50) DEFAULT NULL,
	`stuid` VARCHAR(30) DEFAULT NULL,
	`gender` INT NOT NULL DEFAULT 1,
	`rgnpath` VARCHAR(255) DEFAULT NULL,
	`grade` INT NOT NULL DEFAULT 0,
	`clsnm` VARCHAR(50) DEFAULT NULL,
	`age` INT NOT NULL DEFAULT 0,
	`descr` VARCHAR(500) DEFAULT NULL,
	PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Two levels: provinces under the top (pid 0), cities under them.
INSERT IGNORE INTO `region` (`id`, `pid`, `name`, `stat`, `code`, `descr`) VALUES
	(1, 0, 'Hebei', 1, '13', NULL),
	(2, 0, 'Guangdong', 1, '44', NULL),
	(3, 1, 'Shijiazhuang', 1, '1301', NULL),
	(4, 1, 'Tangshan', 1, '1302', NULL),
	(5, 2, 'Guangzhou', 1, '4401', NULL),
	(6, 2, 'Shenzhen', 1, '4403', NULL);
