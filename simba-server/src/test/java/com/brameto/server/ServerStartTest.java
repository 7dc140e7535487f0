/*
 * Checks what a server start leaves behind: open frame, JSON and HTTP ports, a table in the simba
 * schema for each registered DAO key, and default rows in the system tables. It also checks three
 * further things. Rebuilding every DAO adds no rows. The server id survives initServerId.
 * GlobalParam.LOG_MODE, set from the start argument, selects the root logger's level and
 * appenders.
 */
package com.brameto.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameto.common.CommonServerParam;
import com.brameto.common.common.database.dao.IDaoBaseClass;
import com.brameto.server.wcsclient.common.ConstManager;

import java.io.File;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerStartTest {

    /**
     * Keys looked up in GlobalParam.databases; each must map to a DAO whose table exists.
     */
    private static final List<String> TABLE_KEYS = Arrays.asList("User", "License", "Action", "Annex", "Const", "Link",
            "LoginLog", "Menu", "Message", "MessageType", "MessageUser", "Monitor", "OperateHis", "Role", "RoleAction",
            "RoleMenu", "RoleMessageType", "RoleUser", "BasicConfig", "PacketOff", "PacketOn", "SlotPack", "TrashSlots");

    /**
     * Tables that must hold rows right after start and must not grow when the DAOs are built
     * again.
     */
    private static final String[] DEFAULT_ROW_TABLES = {"tb_sys_users", "tb_sys_const", "tb_sys_menu", "tb_sys_action",
            "tb_sys_role", "tb_sys_role_user", "tb_sys_role_menu", "tb_sys_role_action"};

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void startOpensThePortsAndCreatesEveryTableWithItsDefaultRows() throws Exception {
        for (int port : new int[]{TestServer.FRAME_PORT, TestServer.JSON_PORT, TestServer.HTTP_PORT}) {
            // Opening and closing a socket is enough to show each port accepts connections.
            new Socket("127.0.0.1", port).close();
        }
        for (String key : TABLE_KEYS) {
            IDaoBaseClass dao = GlobalParam.databases.getDatabase(key);
            assertNotNull(dao, key);
            // The DAO's table name is looked up in information_schema, so the check proves the
            // table exists in the database and not only in the registry.
            assertEquals(dao.GetDataBaseName(), TestServer.queryString(
                    "select table_name from information_schema.tables where table_schema = 'simba' and table_name = ?",
                    dao.GetDataBaseName()), key);
        }
        assertEquals("admin", TestServer.queryString("select user_name from tb_sys_users where user_id = ?", "10001"));
        assertEquals("1007", TestServer.queryString("select type_code from tb_sys_const where const_code = ?",
                ConstManager.CONST_VALUE_USER_STATUS_VALID));
        for (String table : DEFAULT_ROW_TABLES) {
            assertTrue(count(table) > 0, table);
        }
    }

    @Test
    void aSecondStartAddsNoDefaultRowsAndKeepsTheServerId() throws Exception {
        int[] before = new int[DEFAULT_ROW_TABLES.length];
        for (int i = 0; i < before.length; i++) {
            before[i] = count(DEFAULT_ROW_TABLES[i]);
        }
        // What a restart does: every registered DAO is built again on the existing tables.
        for (String key : TABLE_KEYS) {
            // Reflection needs a no-argument constructor on every registered DAO class. The counts
            // compared next show this setup adds no default rows when they already exist.
            GlobalParam.databases.getDatabase(key).getClass().getDeclaredConstructor().newInstance();
        }
        for (int i = 0; i < before.length; i++) {
            assertEquals(before[i], count(DEFAULT_ROW_TABLES[i]), DEFAULT_ROW_TABLES[i]);
        }

        String serverId = CommonServerParam.getServerInfo().getServerId();
        assertEquals(36, serverId.length());
        // initServerId must reuse the stored id rather than produce a new one.
        CommonServerParam.initServerId();
        assertEquals(serverId, CommonServerParam.getServerInfo().getServerId());
    }

    @Test
    void theLogModeArgumentChoosesWhatIsLogged() throws Exception {
        // started with "verbose"
        assertEquals(1, GlobalParam.LOG_MODE);
        // Verbose mode writes a separate verbose log file under LOG_PATH, sets the root level to
        // DEBUG and adds no console appender.
        assertTrue(new File(CommonServerParam.LOG_PATH, CommonServerParam.VERBOSE_LOG).exists());
        Logger root = Logger.getRootLogger();
        assertEquals(Level.DEBUG, root.getLevel());
        assertFalse(hasConsole(root));
        // After each change of LOG_MODE, initRootLogger must be called again for the mode to take
        // effect. The finally block restores mode 1 so the other tests keep logging as started.
        try {
            // "debug" also logs to the console; no argument logs only access and errors
            GlobalParam.LOG_MODE = 0;
            CommonServerParam.initRootLogger();
            assertTrue(hasConsole(root));
            GlobalParam.LOG_MODE = 3;
            CommonServerParam.initRootLogger();
            assertEquals(Level.INFO, root.getLevel());
            // Mode 3 is expected to leave exactly two appenders at level INFO.
            assertEquals(2, Collections.list(root.getAllAppenders()).size());
        } finally {
            GlobalParam.LOG_MODE = 1;
            CommonServerParam.initRootLogger();
        }
    }

    /**
     * Scans the root logger's appenders for any console appender; log4j returns them as a raw
     * Enumeration, which Collections.list turns into a list.
     */
    private static boolean hasConsole(Logger root) {
        for (Object appender : Collections.list(root.getAllAppenders())) {
            if (appender instanceof ConsoleAppender) {
                return true;
            }
        }
        return false;
    }

    private static int count(String table) throws Exception {
        // The table name is concatenated into the SQL because a table name cannot be bound as a
        // parameter. Only the fixed names from DEFAULT_ROW_TABLES are passed in.
        return Integer.parseInt(TestServer.queryString("select count(*) from " + table));
    }
}
