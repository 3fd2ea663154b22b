-- The stock sample's tables (domain entities) and seed: user sample/sample, whose role Admin holds every
-- menu; a menu's url is the permission name the sample's actions check.
CREATE TABLE IF NOT EXISTS sample_product (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(100),
	spec VARCHAR(100),
	price DOUBLE NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sample_in (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	operator VARCHAR(50),
	create_time DATETIME,
	total DOUBLE NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sample_in_list (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	product_id BIGINT,
	in_id BIGINT,
	name VARCHAR(100),
	quantity INT NOT NULL DEFAULT 0,
	price DOUBLE NOT NULL DEFAULT 0,
	sub_total DOUBLE NOT NULL DEFAULT 0,
	FOREIGN KEY (product_id) REFERENCES sample_product (id),
	FOREIGN KEY (in_id) REFERENCES sample_in (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sample_out (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	operator VARCHAR(50),
	create_time DATETIME,
	total DOUBLE NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sample_out_list (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	product_id BIGINT,
	out_id BIGINT,
	name VARCHAR(100),
	quantity INT NOT NULL DEFAULT 0,
	price DOUBLE NOT NULL DEFAULT 0,
	sub_total DOUBLE NOT NULL DEFAULT 0,
	FOREIGN KEY (product_id) REFERENCES sample_product (id),
	FOREIGN KEY (out_id) REFERENCES sample_out (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sample_menu (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	parent_id BIGINT,
	name VARCHAR(50),
	image VARCHAR(100),
	url VARCHAR(100),
	qtip VARCHAR(100),
	FOREIGN KEY (parent_id) REFERENCES sample_menu (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sample_role (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(50),
	description VARCHAR(200)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sample_user (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(50),
	password VARCHAR(50),
	create_date DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sample_role_menu (
	role_id BIGINT NOT NULL,
	menu_id BIGINT NOT NULL,
	PRIMARY KEY (role_id, menu_id),
	FOREIGN KEY (role_id) REFERENCES sample_role (id),
	FOREIGN KEY (menu_id) REFERENCES sample_menu (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sample_user_role (
	user_id BIGINT NOT NULL,
	role_id BIGINT NOT NULL,
	PRIMARY KEY (user_id, role_id),
	FOREIGN KEY (user_id) REFERENCES sample_user (id),
	FOREIGN KEY (role_id) REFERENCES sample_role (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO sample_menu (id, parent_id, name, image, url, qtip) VALUES
	(1, NULL, 'Stock', NULL, NULL, 'Stock sample'),
	(2, 1, 'Products', NULL, 'Product', 'Products'),
	(3, 1, 'Stock in', NULL, 'In', 'Stock-in records'),
	(4, 1, 'Stock out', NULL, 'Out', 'Stock-out records'),
	(5, 1, 'Stock statistics', NULL, 'Stat', 'Stock as of a date'),
	(6, 1, 'Roles', NULL, 'Role', 'Roles and their menus');

INSERT IGNORE INTO sample_role (id, name, description) VALUES (1, 'Admin', 'All menus of the stock sample');
INSERT IGNORE INTO sample_role_menu (role_id, menu_id) VALUES (1, 1), (1, 2), (1, 3), (1, 4), (1, 5), (1, 6);
INSERT IGNORE INTO sample_user (id, name, password, create_date) VALUES (1, 'sample', 'sample', '2024-01-01 00:00:00');
INSERT IGNORE INTO sample_user_role (user_id, role_id) VALUES (1, 1);

INSERT IGNORE INTO sample_product (id, name, spec, price) VALUES
	(1, 'Pencil', 'HB', 0.5),
	(2, 'Notebook', 'A5', 2.5),
	(3, 'Stapler', 'No. 10', 8);
