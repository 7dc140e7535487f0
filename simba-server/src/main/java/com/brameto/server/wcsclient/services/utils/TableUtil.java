/*
 * Implements the table operations shared by the HTTP and JSON table services, working on the DAO
 * registered under the request's table key. Each operation first resolves the DAO with getDao and
 * returns a status-false map when none is found. It then turns request fields into ParamBean maps,
 * calls one DAO method and wraps the outcome with ResponseUtil. Only keys made of word characters
 * reach the DAO as column names. Numeric values are converted to text so whole numbers carry no
 * decimal part.
 */
package com.brameto.server.wcsclient.services.utils;

import com.brameto.common.common.database.bean.DbPageData;
import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.dao.IDaoBaseClass;
import com.brameto.common.utils.StringUtil;
import com.brameto.server.GlobalParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据表服务的公共实现(TableHttpService 与 TableJsonService 共用)：
 * 按注册键(GlobalParam.databases)找到数据表，执行分页查询、添加、按id修改、按id删除和清空。
 * 请求内容：table 数据表键；query: pageSize, currentPage, keywords, params(列名-&gt;条件值)；
 * add: data(列名-&gt;值)；update: id, data；delete: id；clear 只需 table。
 */
public class TableUtil {

    /**
     * These strings serve both as the Command values that Execute matches and as the URLs that
     * TableHttpService binds.
     */
    public static final String COMMAND_QUERY = "query";
    public static final String COMMAND_ADD = "add";
    public static final String COMMAND_UPDATE = "update";
    public static final String COMMAND_DELETE = "delete";
    public static final String COMMAND_CLEAR = "clear";

    /**
     * 按操作名执行，未知操作返回错误
     */
    public static Map<String, Object> Execute(String command, Map<String, Object> body) {
        // Constants are compared first, so a null command falls through to the error reply instead
        // of throwing; its message then ends in "null".
        if (COMMAND_QUERY.equals(command)) {
            return Query(body);
        } else if (COMMAND_ADD.equals(command)) {
            return Add(body);
        } else if (COMMAND_UPDATE.equals(command)) {
            return Update(body);
        } else if (COMMAND_DELETE.equals(command)) {
            return Delete(body);
        } else if (COMMAND_CLEAR.equals(command)) {
            return Clear(body);
        }
        return ResponseUtil.CreateResponseMap(false, "未知的操作：" + command);
    }

    /**
     * 分页查询，支持关键字搜索和列条件，data 为 DbPageData
     */
    public static Map<String, Object> Query(Map<String, Object> body) {
        IDaoBaseClass dao = getDao(body);
        if (dao == null) {
            return tableNotFound(body);
        }
        // Defaults are 25 rows per page and page 1, also used when the value does not parse as a
        // number.
        int pageSize = toInt(body.get("pageSize"), 25);
        int currentPage = toInt(body.get("currentPage"), 1);
        // Stays null when no keywords field is sent.
        String keywords = toText(body.get("keywords"));
        Map<String, ParamBean> params = toConditions(body.get("params"));

        // DAO可能从条件中移除已处理的键(如重量、统计周期)，计数使用副本，分页查询仍得到原条件
        int count = dao.GetCountByCondition(new HashMap<String, ParamBean>(params), keywords, null, null);
        // A negative count is reported as a failed database connection, and no page query runs.
        if (count < 0) {
            return ResponseUtil.CreateResponseMap(false, "数据库连接失败!");
        }
        DbPageData data = dao.GetDataByPage(pageSize, currentPage, count, params, keywords, null, null, null, false);
        Map<String, Object> response = ResponseUtil.CreateResponseMap(true, "查询成功!");
        response.put("data", data);
        return response;
    }

    public static Map<String, Object> Add(Map<String, Object> body) {
        IDaoBaseClass dao = getDao(body);
        if (dao == null) {
            return tableNotFound(body);
        }
        Map<String, ParamBean> values = toValues(body.get("data"));
        // Keys rejected by isColumnName are dropped, so data holding only invalid names also
        // counts as empty, e.g. {"a-b": 1} gets "添加内容不能为空!".
        if (values.isEmpty()) {
            return ResponseUtil.CreateResponseMap(false, "添加内容不能为空!");
        }
        // Success means the DAO returned a value above zero.
        return result(dao.AddNewDataInfo(values) > 0, "添加");
    }

    public static Map<String, Object> Update(Map<String, Object> body) {
        IDaoBaseClass dao = getDao(body);
        if (dao == null) {
            return tableNotFound(body);
        }
        // The id may arrive as a number or as text; toText turns a Double 7.0 into "7".
        String id = toText(body.get("id"));
        Map<String, ParamBean> values = toValues(body.get("data"));
        // A blank id such as "  " counts as missing, as does data with no valid column.
        if (StringUtil.isNull(id) || values.isEmpty()) {
            return ResponseUtil.CreateResponseMap(false, "Id和修改内容不能为空!");
        }
        return result(dao.UpdateDataById(values, id) > 0, "修改");
    }

    public static Map<String, Object> Delete(Map<String, Object> body) {
        IDaoBaseClass dao = getDao(body);
        if (dao == null) {
            return tableNotFound(body);
        }
        String id = toText(body.get("id"));
        if (StringUtil.isNull(id)) {
            return ResponseUtil.CreateResponseMap(false, "Id不能为空!");
        }
        return result(dao.DeleteDataInfoById(id) > 0, "删除");
    }

    public static Map<String, Object> Clear(Map<String, Object> body) {
        IDaoBaseClass dao = getDao(body);
        if (dao == null) {
            return tableNotFound(body);
        }
        // TruncationData reports success as a boolean, unlike the other DAO calls, whose numbers
        // are compared with zero.
        return result(dao.TruncationData(), "清空");
    }

    private static IDaoBaseClass getDao(Map<String, Object> body) {
        // A null body, a missing table field or a blank key all give null, and the callers answer
        // that with tableNotFound.
        String key = body == null ? null : toText(body.get("table"));
        // A null registry also gives null rather than throwing.
        if (StringUtil.isNull(key) || GlobalParam.databases == null) {
            return null;
        }
        // A null result for an unknown key is handled by the callers in the same way as a missing
        // key.
        return GlobalParam.databases.getDatabase(key);
    }

    private static Map<String, Object> tableNotFound(Map<String, Object> body) {
        // Shows the raw table value, e.g. "未找到数据表：null" when the field is absent.
        return ResponseUtil.CreateResponseMap(false, "未找到数据表：" + (body == null ? null : body.get("table")));
    }

    private static Map<String, Object> result(boolean success, String operation) {
        // For example, result(true, "添加") gives status true with "添加成功!", and result(false, "删除")
        // gives "删除失败!".
        return ResponseUtil.CreateResponseMap(success, operation + (success ? "成功!" : "失败!"));
    }

    /**
     * 写入的列值：列名-&gt;值
     */
    @SuppressWarnings("unchecked")
    private static Map<String, ParamBean> toValues(Object data) {
        Map<String, ParamBean> values = new HashMap<String, ParamBean>();
        // Non-map data gives an empty map rather than an error; a null value is kept as a null
        // text.
        if (data instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) data).entrySet()) {
                if (isColumnName(entry.getKey())) {
                    values.put(entry.getKey(), new ParamBean(toText(entry.getValue())));
                }
            }
        }
        return values;
    }

    /**
     * 查询条件：单值为等于(含*时为like)，数组为任一匹配，对象{beginDate, endDate}为日期区间
     */
    @SuppressWarnings("unchecked")
    private static Map<String, ParamBean> toConditions(Object params) {
        Map<String, ParamBean> conditions = new HashMap<String, ParamBean>();
        // Missing or non-map params mean no conditions, not an error.
        if (!(params instanceof Map)) {
            return conditions;
        }
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) params).entrySet()) {
            Object value = entry.getValue();
            // Keys that are not plain column names are skipped without an error, e.g. "name;
            // drop".
            if (!isColumnName(entry.getKey())) {
                continue;
            } else if (value instanceof List) {
                // Each list item is converted with toText, so Doubles [1.0, 2.0] become {"1",
                // "2"}, wrapped with ParamBean type 1.
                List<Object> list = (List<Object>) value;
                String[] items = new String[list.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = toText(list.get(i));
                }
                conditions.put(entry.getKey(), new ParamBean(items, 1));
            } else if (value instanceof Map) {
                // A nested map is handed over unchanged with type 2; its inner keys and values are
                // not checked here.
                conditions.put(entry.getKey(), new ParamBean(value, 2));
            } else if (!StringUtil.isNull(toText(value))) {
                // Null or blank single values add no condition, so {"name": " "} is ignored; other
                // values such as true become "true".
                conditions.put(entry.getKey(), new ParamBean(toText(value)));
            }
        }
        return conditions;
    }

    /**
     * 列名会直接写入SQL，只接受字母、数字和下划线
     */
    private static boolean isColumnName(String key) {
        // Without flags, \w matches only ASCII letters, digits and underscore, so non-ASCII names
        // are rejected; the + rejects an empty key.
        return key != null && key.matches("\\w+");
    }

    /**
     * 值转为文本；JSON整数(Gson解析为Double)按整数输出
     */
    private static String toText(Object value) {
        if (value == null) {
            return null;
        }
        // % 1 == 0 selects whole numbers: 42.0 gives "42", while 42.5 stays "42.5" through
        // toString.
        if (value instanceof Double && ((Double) value) % 1 == 0) {
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }

    private static int toInt(Object value, int defaultValue) {
        try {
            // Parsing as a double and casting truncates toward zero, e.g. "2.9" or 2.9 gives 2;
            // text that does not parse, such as "abc", gives the default.
            return value == null ? defaultValue : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
