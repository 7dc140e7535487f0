-- The database and user that 001_brameto/etc/simba-mysql-config.xml names.
CREATE DATABASE IF NOT EXISTS simba DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'simba'@'localhost' IDENTIFIED BY 'simba';
CREATE USER IF NOT EXISTS 'simba'@'127.0.0.1' IDENTIFIED BY 'simba';
GRANT ALL ON simba.* TO 'simba'@'localhost';
GRANT ALL ON simba.* TO 'simba'@'127.0.0.1';
FLUSH PRIVILEGES;
