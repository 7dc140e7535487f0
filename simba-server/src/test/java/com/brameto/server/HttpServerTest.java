/*
 * Exercises the HTTP side of the server end to end. Each request POSTs a JSON body to
 * /<service>/<command>, and each answer is parsed as a JSON object whose status, message and data
 * fields are asserted. All tests share one server started through TestServer and one database.
 * Many of them therefore clear or restore the rows they touch, either by resetting a password in a
 * finally block or by clearing PacketOff before and after. Side effects are checked both through
 * later HTTP calls and through direct SQL run by TestServer.
 */
package com.brameto.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The operator's client: POST /<service>/<url> with a JSON body. */
class HttpServerTest {

    /**
     * Runs before any test in the class. TestServer.start boots the server only on its first call
     * in the JVM, so the other test classes sharing it do not start a second one.
     */
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    /**
     * Wraps TestServer.post and parses the reply as a JSON object. Every route used here, error
     * answers included, is therefore expected to reply with an object.
     */
    private static JSONObject call(String path, String body) throws Exception {
        return new JSONObject(TestServer.post(path, body));
    }

    /**
     * Logs in as worker 10001 and folds the answer into one string: ok on success, otherwise the
     * server's message. Both outcomes can then be checked with one assertEquals. The password is
     * pasted into the JSON as is, so it must not contain quotes or backslashes.
     */
    private static String login(String password) throws Exception {
        JSONObject answer = call("/login/login_in", "{\"workerNumber\":\"10001\",\"password\":\"" + password + "\"}");
        return answer.getBoolean("status") ? "ok" : answer.getString("message");
    }

    @Test
    void login() throws Exception {
        // A successful login must return the user row without user_password, plus non-empty role,
        // menu and action-code lists. This relies on the default rows the server creates for user
        // 10001.
        JSONObject answer = call("/login/login_in", "{\"workerNumber\":\"10001\",\"password\":\"111111\",\"ip\":\"127.0.0.1\"}");
        assertTrue(answer.getBoolean("status"));
        assertEquals("admin", answer.getJSONArray("userInfo").getJSONObject(0).getString("user_name"));
        assertFalse(answer.getJSONArray("userInfo").getJSONObject(0).has("user_password"));
        assertFalse(answer.getJSONArray("roleList").isEmpty());
        assertFalse(answer.getJSONArray("menuList").isEmpty());
        assertFalse(answer.getJSONArray("actionCodeList").isEmpty());
        // A wrong password and an empty one must give two different messages. The test tells the
        // empty-field answer apart from the wrong-credentials answer.
        assertEquals("工号或密码错误!", login("wrong"));
        assertEquals("用户名和密码不能为空!", login(""));
        // Logout is expected to succeed with an empty object as body.
        assertTrue(call("/login/login_out", "{}").getBoolean("status"));
    }

    @Test
    void checkVersionAndLicence() throws Exception {
        // The version equal to GlobalParam.CURRENT_VERSION passes, while an arbitrary string such
        // as V0 is rejected.
        assertTrue(call("/check/check_version", "{\"version\":\"" + GlobalParam.CURRENT_VERSION + "\"}").getBoolean("status"));
        assertFalse(call("/check/check_version", "{\"version\":\"V0\"}").getBoolean("status"));

        // nanoTime gives the machine code a new value each run, so check_license meets a machine
        // it has not registered before and answers with the registration message.
        String machine = "machine-" + System.nanoTime();
        JSONObject licence = call("/check/check_license", "{\"licenseInfo\":\"" + machine + "\"}");
        assertEquals("机器注册成功，等待授权!", licence.getString("message"));
        assertTrue(licence.getBoolean("isNeedLicense"));
        // The expected registration code is read from the licence row that check_license wrote for
        // this machine.
        String code = TestServer.queryString("select license_code from tb_sys_license where machine_code = ?", machine);

        // A wrong code and a request without license and registerCode both fail. The following
        // check shows that a failed register leaves the machine still needing a licence.
        assertFalse(call("/check/register", "{\"license\":\"" + machine + "\",\"registerCode\":\"wrong\",\"userName\":\"u\"}").getBoolean("status"));
        assertFalse(call("/check/register", "{\"userName\":\"u\"}").getBoolean("status"));
        assertTrue(call("/check/check_license", "{\"licenseInfo\":\"" + machine + "\"}").getBoolean("isNeedLicense"));

        // Only with the stored code does registration succeed, after which the same machine no
        // longer needs a licence.
        assertTrue(call("/check/register", "{\"license\":\"" + machine + "\",\"registerCode\":\"" + code + "\",\"userName\":\"u\"}").getBoolean("status"));
        assertFalse(call("/check/check_license", "{\"licenseInfo\":\"" + machine + "\"}").getBoolean("isNeedLicense"));
    }

    @Test
    void userSys() throws Exception {
        // The password change is undone in finally, so a failing assertion cannot leave the
        // account on 222222 and break every other test that logs in with 111111.
        try {
            assertTrue(call("/user_sys/set_password", "{\"workerNumber\":\"1\",\"password\":\"222222\"}").getBoolean("status"));
            assertEquals("ok", login("222222"));
            assertEquals("工号或密码错误!", login("111111"));
        } finally {
            call("/user_sys/set_password", "{\"workerNumber\":\"1\",\"password\":\"111111\"}");
        }
        // After set_role with the single role 1, get_role is expected to list role 1 first.
        assertTrue(call("/user_sys/set_role", "{\"userId\":\"1\",\"roleIdArray\":[\"1\"]}").getBoolean("status"));
        JSONObject roles = call("/user_sys/get_role", "{\"id\":\"1\"}");
        assertEquals(1, roles.getJSONArray("roleList").getJSONObject(0).getInt("role_id"));
        // a "+" in JSON is kept; the password is no user info
        assertTrue(call("/user_sys/set_user_info", "{\"workerNumber\":\"1\",\"userInfo\":{\"user_phone\":\"+123\",\"user_password\":\"x\"}}").getBoolean("status"));
        // The info is written for worker number 1 but read back for 10001, and the phone value
        // must come back unchanged with no user_password key.
        JSONObject info = call("/user_sys/get_user_info", "{\"workerNumber\":\"10001\"}").getJSONObject("userInfo");
        assertEquals("+123", info.getString("user_phone"));
        assertFalse(info.has("user_password"));
        // Logging in with the old password still works, so the user_password sent inside userInfo
        // did not replace the stored password.
        assertEquals("ok", login("111111"));
    }

    @Test
    void roleSys() throws Exception {
        // Role 1 is given exactly one action code. The returned tree must then mark MachineB101
        // checked, while MachineB102 appears with no checked key. The checks compare the array's
        // serialized text, so they depend on how the tree nodes are written out.
        assertTrue(call("/role_sys/set_role_action", "{\"currentRoleId\":\"1\",\"actionCodeArray\":[\"MachineB101\"],\"userId\":\"1\"}").getBoolean("status"));
        String actions = call("/role_sys/sys_action_role_info", "{\"roleId\":\"1\"}").getJSONArray("actionList").toString();
        assertTrue(actions.contains("{\"children\":null,\"checked\":true,\"id\":\"MachineB101\""), actions);
        assertTrue(actions.contains("{\"children\":null,\"id\":\"MachineB102\""), actions);

        // Menus are assigned by name, and the role's menu tree must then include MenuMainLog.
        assertTrue(call("/role_sys/set_role_menu", "{\"currentRoleId\":\"1\",\"menuNameArray\":[\"MenuBegin\",\"MenuMainLog\"],\"userId\":\"1\"}").getBoolean("status"));
        assertTrue(call("/role_sys/sys_menu_role_info", "{\"roleId\":\"1\"}").getJSONArray("menuList").toString().contains("MenuMainLog"));

        // Message types are assigned by id, and the role's message list must then contain the type
        // title checked in the text.
        assertTrue(call("/role_sys/set_role_message", "{\"currentRoleId\":\"1\",\"messageIdArray\":[\"1\"],\"userId\":\"1\"}").getBoolean("status"));
        assertTrue(call("/role_sys/sys_message_role_info", "{\"roleId\":\"1\"}").getJSONArray("messageList").toString().contains("系统消息"));
    }

    @Test
    void messageUser() throws Exception {
        // A unique message number lets the test find the id of the message row it just inserted.
        String number = "M" + System.nanoTime();
        TestServer.update("insert into tb_sys_message(mes_number, mes_title, mes_content, mes_type) values (?, 'title', 'hello', '1')", number);
        String messageId = TestServer.queryString("select id from tb_sys_message where mes_number = ?", number);
        // User 77's links are removed first, so the counts below see only the two links inserted
        // here, whatever earlier runs left.
        TestServer.update("delete from tb_sys_message_user where user_id = 77");
        // Both links point at the same message and start with status '1004000'. The no-read count
        // treats that status as unread, so count and noRead both start at 2.
        TestServer.update("insert into tb_sys_message_user(mes_id, user_id, mes_status) values (?, 77, '1004000'), (?, 77, '1004000')", messageId, messageId);

        JSONObject page = call("/message_user/get_user_message", "{\"userId\":\"77\"}").getJSONObject("data");
        assertEquals(2, page.getInt("count"));
        assertEquals("hello", page.getJSONArray("pageData").getJSONObject(0).getString("mes_content"));
        assertEquals(2, call("/message_user/get_no_read_count", "{\"userId\":\"77\"}").getInt("noRead"));

        // min(id) picks the first of the two link rows. The messageId sent to update and delete is
        // this link id, not the id of the message itself.
        String first = TestServer.queryString("select min(id) from tb_sys_message_user where user_id = 77");
        // Marking one link read drops noRead from 2 to 1.
        assertTrue(call("/message_user/update_message_status", "{\"messageId\":\"" + first + "\"}").getBoolean("status"));
        assertEquals(1, call("/message_user/get_no_read_count", "{\"userId\":\"77\"}").getInt("noRead"));
        // Deleting by link id leaves 1 row for user 77, and truncation then removes all of that
        // user's remaining links.
        assertTrue(call("/message_user/delete_message_by_id", "{\"messageId\":\"" + first + "\"}").getBoolean("status"));
        assertEquals("1", TestServer.queryString("select count(*) from tb_sys_message_user where user_id = 77"));
        assertTrue(call("/message_user/truncation", "{\"userId\":\"77\"}").getBoolean("status"));
        assertEquals("0", TestServer.queryString("select count(*) from tb_sys_message_user where user_id = 77"));
    }

    @Test
    void tableServiceOnPacketOff() throws Exception {
        // Clearing first makes the counts below exact, because other tests write to the same
        // table.
        assertTrue(call("/table/clear", "{\"table\":\"PacketOff\"}").getBoolean("status"));
        // Adds three rows with platId P1, P2, P3 and weights 1, 2, 3, each on a different day.
        for (int i = 1; i <= 3; i++) {
            assertTrue(call("/table/add", "{\"table\":\"PacketOff\",\"data\":{\"platId\":\"P" + i + "\",\"weight\":" + i
                    + ",\"packetOffTime\":\"2026-01-0" + i + " 10:00:00\"}}").getBoolean("status"));
        }
        // With 3 rows and pageSize 2, pageCount is 2 (3 / 2 rounded up), and page 2 holds the
        // single remaining row.
        JSONObject page = call("/table/query", "{\"table\":\"PacketOff\",\"pageSize\":2,\"currentPage\":2}").getJSONObject("data");
        assertEquals(3, page.getInt("count"));
        assertEquals(2, page.getInt("pageCount"));
        assertEquals(1, page.getJSONArray("pageData").length());
        // A value of the form low-high filters a numeric column by range. Here 2-3 matches weights
        // 2 and 3, so both ends are inclusive, and the rows come back as 2 then 3.
        page = call("/table/query", "{\"table\":\"PacketOff\",\"params\":{\"weight\":\"2-3\"}}").getJSONObject("data");
        assertEquals(2, page.getInt("count"));
        assertEquals(2, page.getJSONArray("pageData").length());
        assertEquals(2.0, page.getJSONArray("pageData").getJSONObject(0).getDouble("weight"));
        assertEquals(3.0, page.getJSONArray("pageData").getJSONObject(1).getDouble("weight"));

        // The row id is read from tt_packet_off_info, the physical table behind the PacketOff key.
        String id = TestServer.queryString("select id from tt_packet_off_info where platId = 'P1'");
        // Updating with data {platId: P9} renames the row, and a platId filter then finds it
        // exactly once.
        assertTrue(call("/table/update", "{\"table\":\"PacketOff\",\"id\":\"" + id + "\",\"data\":{\"platId\":\"P9\"}}").getBoolean("status"));
        assertEquals(1, call("/table/query", "{\"table\":\"PacketOff\",\"params\":{\"platId\":\"P9\"}}").getJSONObject("data").getInt("count"));
        assertTrue(call("/table/delete", "{\"table\":\"PacketOff\",\"id\":\"" + id + "\"}").getBoolean("status"));
        // Deleting by id leaves 2 of the 3 rows, and clear then empties the table.
        assertEquals("2", TestServer.queryString("select count(*) from tt_packet_off_info"));
        assertTrue(call("/table/clear", "{\"table\":\"PacketOff\"}").getBoolean("status"));
        assertEquals("0", TestServer.queryString("select count(*) from tt_packet_off_info"));

        // A query on another table (Link) with no params at all must also succeed.
        assertTrue(call("/table/query", "{\"table\":\"Link\"}").getBoolean("status"));
    }

    @Test
    void tableServiceOnUsers() throws Exception {
        // Any T1 row left by an earlier run is removed first, and again in finally. The keyword
        // search below therefore matches exactly one row.
        TestServer.update("delete from tb_sys_users where user_id = 'T1'");
        try {
            assertTrue(call("/table/add", "{\"table\":\"User\",\"data\":{\"user_id\":\"T1\",\"user_name\":\"tester\",\"user_password\":\"pw\"}}").getBoolean("status"));
            // Through the generic table service, the password column is stored exactly as sent.
            assertEquals("pw", TestServer.queryString("select user_password from tb_sys_users where user_id = 'T1'"));
            // keywords matches part of a value, so teste finds the user named tester.
            JSONObject page = call("/table/query", "{\"table\":\"User\",\"keywords\":\"teste\"}").getJSONObject("data");
            assertEquals(1, page.getInt("count"));
            assertEquals("T1", page.getJSONArray("pageData").getJSONObject(0).getString("user_id"));
        } finally {
            TestServer.update("delete from tb_sys_users where user_id = 'T1'");
        }
    }

    @Test
    void reportsOnPacketOff() throws Exception {
        assertTrue(call("/table/clear", "{\"table\":\"PacketOff\"}").getBoolean("status"));
        // tt_trash_type is reset so that error code 9 is the only code with a description.
        // GeneralRate reports that description as exceptionDesc.
        TestServer.update("delete from tt_trash_type");
        TestServer.update("insert into tt_trash_type (exceptionCode, exceptionDesc) values (9, ?)", "no read");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int[][] rows = {{1, 0}, {1, 9}, {1, 3}, {2, 0}, {2, 9}, {2, 0}}; // obrNo, errorCodePLC
        // Each row is added at 10:00 today with the same barcode, so all six fall inside
        // todayRange.
        for (int[] row : rows) {
            assertTrue(call("/table/add", "{\"table\":\"PacketOff\",\"data\":{\"obrNo\":\"" + row[0] + "\",\"errorCodePLC\":" + row[1]
                    + ",\"barcode\":\"B\",\"packetOffTime\":\"" + today + " 10:00:00\"}}").getBoolean("status"));
        }
        // todayRange also closes the JSON object opened by each request prefix, hence the extra
        // brace. It spans today from 00:00:00 to 23:59:59.
        String todayRange = "\"params\":{\"packetOffTime\":{\"beginDate\":\"" + today + " 00:00:00\",\"endDate\":\"" + today + " 23:59:59\"}}}";

        // GeneralRate is expected to return a single row, for code 9. That code appears in 2 of
        // the 6 rows, and 2 / 6 = 33.33 percent after rounding to two places.
        JSONArray general = call("/table/query", "{\"table\":\"GeneralRate\"," + todayRange).getJSONObject("data").getJSONArray("pageData");
        assertEquals(1, general.length());
        assertEquals(2, general.getJSONObject(0).getInt("count"));
        assertEquals(33.33, general.getJSONObject(0).getDouble("percent"));
        assertEquals("no read", general.getJSONObject(0).getString("exceptionDesc"));

        // ReadRate returns one row per obrNo. obrNo 1 has codes 0, 9, 3 and obrNo 2 has 0, 9, 0,
        // so both give total 3, noread 1 (the code 9 row) and success 2. Success here equals total
        // minus noread, and multicode is 1 only for obrNo 1, the one with the code 3 row.
        JSONArray read = call("/table/query", "{\"table\":\"ReadRate\"," + todayRange).getJSONObject("data").getJSONArray("pageData");
        assertEquals(2, read.length());
        for (int i = 0; i < 2; i++) {
            JSONObject obr = read.getJSONObject(i);
            boolean first = "1".equals(obr.getString("obrNo"));
            assertEquals("3 2 1 " + (first ? 1 : 0), obr.getInt("total") + " " + obr.getInt("success") + " " + obr.getInt("noread") + " " + obr.getInt("multicode"));
        }

        // With a 60-minute period, the first window is expected to be today's first hour, from
        // 00:00:00 to 01:00:00.
        JSONObject window = call("/table/query", "{\"table\":\"MaxSortByTime\",\"params\":{\"period\":60}}")
                .getJSONObject("data").getJSONArray("pageData").getJSONObject(0);
        assertEquals(today + " 00:00:00", window.getString("timeBegin"));
        assertEquals(today + " 01:00:00", window.getString("timeEnd"));

        // rows without platId are skipped; a later row of a platform counts in the window at its own minute
        for (String minute : new String[]{"00", "05"}) {
            // Adds two P1 rows at 10:00 and 10:05; none of the six earlier rows has a platId.
            assertTrue(call("/table/add", "{\"table\":\"PacketOff\",\"data\":{\"platId\":\"P1\",\"packetOffTime\":\"" + today + " 10:" + minute + ":00\"}}").getBoolean("status"));
        }
        // PlatRate returns a single row for P1, keyed by full window-start timestamps: 2 under
        // 10:00:00 and 1 under 10:05:00.
        JSONArray plats = call("/table/query", "{\"table\":\"PlatRate\"," + todayRange).getJSONObject("data").getJSONArray("pageData");
        assertEquals(1, plats.length());
        assertEquals(2, plats.getJSONObject(0).getInt(today + " 10:00:00"));
        assertEquals(1, plats.getJSONObject(0).getInt(today + " 10:05:00"));
        // The table is cleared again so later tests find PacketOff empty.
        assertTrue(call("/table/clear", "{\"table\":\"PacketOff\"}").getBoolean("status"));
    }

    @Test
    void unknownRoutesAndEmptyBodiesAnswerTheErrorJson() throws Exception {
        // An unknown service, an unknown command of a known service and an empty body must each
        // give a JSON error with status false. An HTTP error status would instead surface from
        // call as an exception.
        assertEquals("未找到请求路由", call("/nowhere/x", "{}").getString("message"));
        assertFalse(call("/login/nothing", "{}").getBoolean("status"));
        assertEquals("请求内容无效", call("/login/login_in", "").getString("message"));
    }
}
