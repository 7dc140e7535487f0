-- The database and user that simba-server/etc/simba-mysql-config.xml names.
CREATE DATABASE IF NOT EXISTS simba DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'simba'@'localhost' IDENTIFIED BY 'simba';
CREATE USER IF NOT EXISTS 'simba'@'127.0.0.1' IDENTIFIED BY 'simba';
GRANT ALL ON simba.* TO 'simba'@'localhost';
GRANT ALL ON simba.* TO 'simba'@'127.0.0.1';
FLUSH PRIVILEGES;
-- Exception codes and descriptions that the GeneralRate report joins on errorCodePLC; the server
-- does not create this table, its rows are filled by the user.
CREATE TABLE IF NOT EXISTS simba.tt_trash_type (
    id int(11) NOT NULL AUTO_INCREMENT PRIMARY KEY,
    exceptionCode int(11) DEFAULT NULL,
    exceptionDesc varchar(255) DEFAULT NULL
) DEFAULT CHARSET = utf8;
