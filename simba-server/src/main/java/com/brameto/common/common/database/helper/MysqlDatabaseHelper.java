/*
 * Builds MySQL statement text from maps of column filters, table metadata and raw SQL fragments,
 * then runs it through a DbOperator that the factory creates for each call. Query methods add
 * their where, group and order parts through CreateConditionString and read rows through
 * QueryDataTable, which copies them into a JSTL Result before the operator is closed.
 * Single-statement writes go through ExecuteUpdate, and batch inserts run in one transaction
 * through ExecuteUpdateTrans. Values are quoted by escapeSqlValue, while table names, field lists,
 * conditions, group, having and order columns are concatenated as given. Database failures inside
 * the execute helpers are logged and returned as null or -1 instead of being thrown.
 */
package com.brameto.common.common.database.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brameto.common.common.database.bean.DateBean;
import com.brameto.common.common.database.bean.DbPageData;
import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.bean.TableBean;
import com.brameto.common.common.database.bean.TableInfo;
import com.brameto.common.common.database.bean.TableRelation;
import com.brameto.common.database.DbOperator;
import com.brameto.common.common.database.factory.DbOperatorFactory;
import com.brameto.common.log.LogManager;
import com.brameto.common.utils.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.jstl.sql.Result;
import javax.servlet.jsp.jstl.sql.ResultSupport;

import org.apache.log4j.Logger;

/**
 * Mysql数据库操作类
 *
 */
public class MysqlDatabaseHelper implements IDatabaseHelper {

    /**
     * Log4j logger passed to LogManager for every error and progress message written by this
     * class.
     */
    private static final Logger logger = Logger.getLogger(MysqlDatabaseHelper.class);

    /**
     * Used only to turn date-range parameter values into DateBean by a JSON round trip;
     * serializeNulls keeps a missing begin or end date as an explicit null in the intermediate
     * JSON.
     */
    private Gson gson = new GsonBuilder().serializeNulls().create();

    /**
     * 数据库名称
     */
    private String databaseName;

    /**
     * 数据库操作工厂
     */
    private DbOperatorFactory factory;

    /**
     * 温馨提示：
     * 1.参数中的key，当为查询条件时，要注意和数据库中字段名保证一致，即大写小写也要保证一致。
     *
     * @param _factory     数据库操作工厂
     * @param databaseName 数据库名称
     */
    public MysqlDatabaseHelper(DbOperatorFactory _factory, String databaseName) {
        // Kept for GetDatabaseName; IsTableExit takes its schema name as a parameter instead of
        // reading this field.
        this.databaseName = databaseName;
        // Each database call asks this factory for a new DbOperator and closes it afterwards, so
        // the helper holds no connection between calls.
        factory = _factory;
    }

    /**
     * 获取默认数据库名称
     *
     * @return
     */
    @Override
    public String GetDatabaseName() {
        return databaseName;
    }

    /**
     * 心跳检测--验证数据库连接是否可用
     *
     * @return
     */
    @Override
    public Boolean HeartBeat() {
        // Starts as false, so a missing operator or any exception reports the database as
        // unavailable.
        Boolean ret = false;
        try {
            DbOperator dbOperator = factory.createDbOperator();

            // A factory that cannot supply an operator counts as a failed heartbeat.
            if (dbOperator == null) {
                return ret;
            }

            return dbOperator.isAvaiableConnection();
        } catch (Exception ex) {
            LogManager.LogError(logger, "exception info : " + ex.getMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * 分页获取数据
     *
     * @param tableName      表名称
     * @param pageSize       分页大小，为0时不分页
     * @param currentPage    当前页数
     * @param count          总记录数，小于等于0时直接返回空页
     * @param fields         要查询的字段
     * @param maps           参数列表，参数中key和vlaue和数据库中字段名保持一致
     * @param keywordColumns 要进行搜索的字段列表
     * @param keywordValue   要进行搜索的值,当为null或者空字符串时，表示不查询
     * @param isOrderDesc    是否对orderColumns集合进行倒排。
     * @param orderColumns   排序字段列表
     * @param condition      自定义的where条件（此处决定是否包含其他字段,不需要here关键字）
     *                       @param group         分组条件--以某某字段进行分组
     *                       @param having        分组过滤条件--对分组结果进行二次过滤
     * @param ignoreKeys     不查询条件的字段
     * @return 分页数据
     */
    @Override
    public DbPageData GetDataPage(String tableName, int pageSize, int currentPage, int count, String fields, Map<String, ParamBean> maps, String[] keywordColumns, String keywordValue, String condition, boolean isOrderDesc, String[] orderColumns, String group, String having, String[] ignoreKeys) {
        // A page size of zero is allowed and means no limit clause; a page number below 1 or a
        // negative size returns null instead of a page.
        if (currentPage <= 0 || pageSize < 0) {
            return null;
        }
        // The total comes from the caller and is not recomputed here, so it has to match the
        // filters passed to this call.
        DbPageData pageData = new DbPageData(count, pageSize);
        pageData.setCurrentPage(currentPage);

        // With no matching rows the query is skipped, and an empty page with its current page set
        // is returned.
        if (count <= 0) {
            return pageData;
        }

        // fields and tableName go into the statement exactly as given; only values inside
        // CreateConditionString are quoted.
        String sql = "select " + fields + " from " + tableName + " ";
        sql += CreateConditionString(maps, keywordColumns, keywordValue, condition, isOrderDesc, orderColumns, group, having, ignoreKeys, false);
        if (pageSize != 0) {
            // MySQL limit offset,rowCount: page 3 with size 20 gives limit 40,20, which reads rows
            // 41 to 60.
            sql += " limit " + (currentPage - 1) * pageSize + "," + pageSize;
        }

        // When the query fails, the page keeps its total but no row data is set.
        Result result = QueryDataTable(sql);
        if (result != null) {
            pageData.setPageData(result.getRows());
        }
        return pageData;
    }

    /**
     * 分页获取数据，支持多表关联查询
     *
     * @param databases      数据库表关联信息
     * @param pageSize       分页大小，为0时不分页
     * @param currentPage    当前页数
     * @param count          总记录数，小于等于0时直接返回空页
     * @param fields         要查询的字段
     * @param maps           参数列表，参数中key和vlaue和数据库中字段名保持一致
     * @param keywordColumns 要进行搜索的字段列表
     * @param keywordValue   要进行搜索的值,当为null或者空字符串时，表示不查询
     * @param isOrderDesc    是否对orderColumns集合进行倒排。
     * @param orderColumns   排序字段列表
     * @param condition      自定义的where条件（此处决定是否包含其他字段,不需要here关键字）
     *                       @param group         分组条件--以某某字段进行分组
     *                       @param having        分组过滤条件--对分组结果进行二次过滤
     * @param ignoreKeys     不查询条件的字段
     * @return
     */
    @Override
    public DbPageData GetDataPage(TableBean databases, int pageSize, int currentPage, int count, String fields, Map<String, ParamBean> maps, String[] keywordColumns, String keywordValue,
                                  String condition, boolean isOrderDesc, String[] orderColumns, String group, String having, String[] ignoreKeys) {
        if (currentPage <= 0 || pageSize < 0) {
            return null;
        }
        DbPageData pageData = new DbPageData(count, pageSize);
        pageData.setCurrentPage(currentPage);

        if (count <= 0) {
            return pageData;
        }

        // Builds the join select from the TableBean's tables, aliases and relations; filtering,
        // grouping and ordering follow the same rules as the single-table overload.
        String sql = GetQuerySql(databases, maps, keywordColumns, keywordValue, fields, condition, isOrderDesc,
                orderColumns, group, having, ignoreKeys);
        if (pageSize != 0) {
            sql += " limit " + (currentPage - 1) * pageSize + "," + pageSize;
        }

        Result result = QueryDataTable(sql);
        if (result != null) {
            pageData.setPageData(result.getRows());
        }
        return pageData;
    }

    /**
     * 查询所有数据
     *
     * @param tableName    表名称
     * @param fileds       要查询的字段列表,不传时，默认*
     * @param maps         参数列表，key和value和数据库中表的字段名相关
     * @param condition    自定义的where条件（此处决定是否包含其他字段,不需要here关键字）
     * @param isOrderDesc  是否对orderColumns集合进行倒排。
     * @param orderColumns 排序字段列表
     * @param group        分组条件--以某某字段进行分组
     * @param having       分组过滤条件--对分组结果进行二次过滤
     * @param ignoreKeys   不查询条件的字段
     * @return 查询的记录列表
     */
    @Override
    public Result GetAllData(String tableName, String fileds, Map<String, ParamBean> maps, String condition, boolean isOrderDesc, String[] orderColumns, String group, String having, String[] ignoreKeys) {
        // An empty field list falls back to selecting every column.
        if (StringUtil.isNull(fileds)) {
            fileds = "*";
        }
        String sql = "select " + fileds + " from " + tableName + " ";
        // There is no keyword search and no limit here, so every matching row is read into memory.
        sql += CreateConditionString(maps, null, null, condition, isOrderDesc, orderColumns, group, having, ignoreKeys, false);

        return QueryDataTable(sql);
    }

    /**
     * 查询所有数据，支持多表关联查询
     *
     * @param databases    要查询的表集合
     * @param maps         参数列表，key和value和数据库中字段名相关
     * @param condition    自定义的where条件（此处决定是否包含其他字段,不需要here关键字）
     * @param isOrderDesc  是否对orderColumns集合进行倒排。
     * @param orderColumns 排序字段列表
     * @param group        分组条件--以某某字段进行分组
     * @param having       分组过滤条件--对分组结果进行二次过滤
     * @param ignoreKeys   不查询条件的字段
     * @return 查询的记录列表
     */
    @Override
    public Result GetAllData(TableBean databases, Map<String, ParamBean> maps, String condition, boolean isOrderDesc, String[] orderColumns, String group, String having, String[] ignoreKeys) {
        String fields = "";
        // Columns come from each TableInfo's field lists, or * when none of them lists any.
        String sql = GetQuerySql(databases, maps, null, null, fields, condition, isOrderDesc,
                orderColumns, group, having, ignoreKeys);
        return QueryDataTable(sql);
    }

    /**
     * 更新数据
     *
     * @param sql 操作sql
     * @return 执行成功个数
     */
    @Override
    public int UpdateBySql(String sql) {
        // Empty text returns 0 without touching the database; a failure inside ExecuteUpdate
        // returns -1.
        if (StringUtil.isNull(sql)) {
            return 0;
        }
        return ExecuteUpdate(sql);
    }

    /**
     * Sql语句查询数据
     *
     * @param sql 查询的sql语句
     * @return
     */
    @Override
    public Result QueryBySql(String sql) {
        // The text runs as given; the result is null when no operator is available, the query
        // fails or no result set comes back.
        return QueryDataTable(sql);
    }

    /**
     * Sql执行标量
     *
     * @param sql 查询的sql语句
     * @return 标量数据
     */
    @Override
    public int QueryByScalar(String sql) {
        // Empty text returns 0; ExecuteScalar gives -1 when the query fails or the first cell is
        // not an integer.
        if (StringUtil.isNull(sql)) {
            return 0;
        }
        return ExecuteScalar(sql);
    }

    /**
     * 添加数据
     *
     * @param tableName 插入的表名称
     * @param maps      插入的数据集合，key和value要和数据库中的字段名字一致
     * @param isIgnore  遇到重复键时是否忽略本次数据的插入
     * @return 成功条数
     */
    @Override
    public int AddData(String tableName, Map<String, ParamBean> maps, boolean isIgnore) {
        // With nothing to insert, 0 is returned and no statement is built.
        if (maps == null || maps.size() == 0) {
            return 0;
        }
        // With isIgnore, MySQL's insert ignore skips a row that hits a duplicate unique key
        // instead of failing the statement.
        String sql = "insert ";
        if (isIgnore) {
            sql += "ignore ";
        }
        sql += "into " + tableName + "(";
        // Null or empty keys are skipped in both loops, and both loops walk the same unchanged
        // map, so columns and values stay in the same order.
        for (String key : maps.keySet()) {
            if (key == null || key.equals("")) {
                continue;
            }
            sql += key + ",";
        }
        sql = sql.trim();
        // Drops the trailing comma after the last column name.
        sql = sql.substring(0, sql.length() - 1);
        // Every value is written as a quoted string literal, whatever its column type, and MySQL
        // converts it on insert.
        sql += ") values('";
        for (String key : maps.keySet()) {
            if (key == null || key.equals("")) {
                continue;
            }
            sql += escapeSqlValue(maps.get(key).getValue()) + "','";
        }
        sql = sql.trim();
        // The value loop ends with ',' and cutting the last two characters leaves only the closing
        // quote, so {a=1, b=x} becomes insert into t(a,b) values('1','x').
        sql = sql.substring(0, sql.length() - 2);
        sql += ")";

        return ExecuteUpdate(sql);
    }

    /***
     * 批量添加数据
     *
     * @param tableName    要插入的表名
     * @param list         要插入的数据列表集合，key和value要和数据库中的字段名字一致
     * @param batchSize    （批量插入的个数)
     * @param commitSize   （提交事务的条件)
     * @return 成功条数
     */
    @Override
    public int BatchAddData(String tableName, List<Map<String, ParamBean>> list, int batchSize, int commitSize) {
        // This ? is not a JDBC parameter: ExecuteUpdateTrans swaps it textually for a whole group
        // of value tuples, making one insert per group.
        String sql = "insert ignore into %s(%s) values ?"; //?表示一个仅占位的字符串
        List<String> valueList = new ArrayList<>();
        if (list != null && list.size() != 0) {
            StringBuilder keySb = new StringBuilder();
            //拼装列名 id,userName,userId,age,
            for (String key : list.get(0).keySet()) {
                keySb.append(key);
                keySb.append(",");
            }
            //去掉最后一个","
            String keys = keySb.toString();
            keys = keys.substring(0, keys.length() - 1);
            String[] keyList = keys.split(",");
            //组装所取列组合成用于查询的sql
            sql = String.format(sql, tableName, keys);
            String values = "";
            //分批次个数
            int listCount = list.size();
            // itemCount is the step for progress logging, about one hundredth of the row count and
            // at least 1; 250 rows give a step of 2, so rows 0, 2, 4 and so on are logged.
            int itemCount = listCount / 100;
            if (itemCount == 0) {
                itemCount = 1;
            }
            for (int i = 0; i < listCount; i++) {
                StringBuilder valueSb = new StringBuilder();
                Map<String, ParamBean> maps = list.get(i);

                valueSb.append("('");
                // The loop runs over this row's own size but reads keys in the first row's order;
                // if this row lacks one of those keys, the whole call returns 0 before anything is
                // written.
                for (int k = 0; k < maps.size(); k++) {
                    if (!maps.containsKey(keyList[k])) {
                        LogManager.LogError(logger, "批量添加数据错误");
                        return 0;
                    }
                    // Every value is escaped and wrapped in single quotes, the same way as in
                    // AddData.
                    valueSb.append(escapeSqlValue(maps.get(keyList[k]).getValue()));
                    valueSb.append("','");
                }

                values += valueSb.toString();
                values = values.trim();
                // Cuts the trailing ,' so the tuple ends with its closing quote before ), is
                // added, giving ('1','x'),.
                values = values.substring(0, values.length() - 2);
                values += "),";

                // A group closes every batchSize rows and at the last row, so batchSize must be
                // positive, since zero makes the modulo throw. With batchSize 2 and three rows the
                // groups are ('1','a'),('2','b') and ('3','c').
                if ((i + 1) % batchSize == 0 || i == list.size() - 1) {
                    //字符串提参数列表
                    valueList.add(values.substring(0, values.length() - 1));
                    values = "";
                }
                //OutLog--数据处理进度
                if (i % itemCount == 0) {
                    // Progress is the row index divided by the step, capped at 100; with fewer
                    // than 100 rows the step is 1, so progress equals the row index.
                    int progress = i / itemCount;
                    if (progress > 100) {
                        progress = 100;
                    }
                    LogManager.LogError(logger, "处理中。。。>>>>" + progress);
                }
            }
        }
        //最后在事务中，将这些个字符串组一次添加进数据库
        return ExecuteUpdateTrans(sql, valueList);
    }

    /***
     * 更新数据
     *
     * @param tableName 表名
     * @param maps      更新参数
     * @param condition 更新条件  更新条件的key
     * @param value     更新条件列的value
     * @return
     */
    @Override
    public int UpdateData(String tableName, Map<String, ParamBean> maps, String condition, String value) {
        // Only entries with a non-null, non-empty value become assignments, so this method cannot
        // set a column to an empty string.
        String sql = "update " + tableName + " set";
        if (maps != null && maps.size() != 0) {
            for (String key : maps.keySet()) {
                if (maps.get(key).getValue() == null || maps.get(key).getValue().equals("")) {
                    continue;
                }
                sql += " " + key + "='" + escapeSqlValue(maps.get(key).getValue()) + "',";
            }

            sql = sql.trim();
            // Drops the trailing comma after the last assignment.
            sql = sql.substring(0, sql.length() - 1);
        }

        // Without a condition column no where clause is added and the update reaches every row;
        // otherwise one equality on that column is used, so condition id with value 7 gives where
        // id='7'.
        if (condition != null && !condition.equals("")) {
            sql += " where " + condition + "='" + escapeSqlValue(value) + "'";
        }
        return ExecuteUpdate(sql);
    }

    /**
     * 删除数据
     *
     * @param tableName  删除数据的表名称
     * @param maps       删除的条件，key和value与数据库中字段名字一致
     * @param condition  自定义的条件
     * @param group      分组条件
     * @param having     分组条件过滤
     * @param ignoreKeys 要忽略的key
     * @return 成功条数
     */
    private int DeleteData(String tableName, Map<String, ParamBean> maps, String condition, String group, String having, String[] ignoreKeys) {
        // CreateConditionString starts with its own space; when maps and condition both add
        // nothing, no where clause is produced and the delete empties the table.
        String sql = "delete from " + tableName + CreateConditionString(maps, null, null, condition, false, null, group, having, ignoreKeys, false);

        return ExecuteUpdate(sql);
    }

    /**
     * 根据字段id值，删除数据
     *
     * @param tableName 删除数据的表名称
     * @param condition 删除条件字段名称
     * @param value     删除条件字段对应的值
     * @return
     */
    @Override
    public int DeleteDataForId(String tableName, String condition, String value) {
        // 空值不作条件，会删除整张表，因此不删除
        if (value == null) {
            return 0;
        }
        Map<String, ParamBean> maps = new HashMap<>();
        // Wrapping the value in a ParamBean sends the condition through the same where-clause
        // builder that DeleteDataForCondition uses.
        maps.put(condition, new ParamBean(value));
        return DeleteData(tableName, maps, null, null, null, null);
    }

    /**
     * 根据条件删除
     *
     * @param tableName  删除数据的表名称
     * @param maps       删除的条件，key和value与数据库中字段名字一致
     * @param condition  自定义的条件
     * @param group      分组条件
     * @param having     分组条件过滤
     * @param ignoreKeys 要忽略的key
     * @return 成功条数
     */
    @Override
    public int DeleteDataForCondition(String tableName, Map<String, ParamBean> maps, String condition, String group, String having, String[] ignoreKeys) {
        // Passing null or empty maps together with an empty condition deletes every row of the
        // table.
        return DeleteData(tableName, maps, condition, group, having, ignoreKeys);
    }

    /**
     * 清空表数据
     *
     * @param tableName 表名
     * @return 是否清空成功
     */
    @Override
    public boolean TruncateTable(String tableName) {
        // ExecuteUpdate signals failure only as -1, so any non-negative count, including the 0
        // usually reported for truncate, means success.
        String sql = "truncate " + tableName;
        if (ExecuteUpdate(sql) < 0)
            return false;
        return true;
    }

    /**
     * 创建数据表
     *
     * @param tableName 表名称
     * @param list      字段列表，类型为String[4]的列表集合时，数组中的参数依次为字段名称，字段类型，字段长度，是否可以为空(如NOT NULL、NULL)
     * @param uniqueKey id之外的唯一键对应的字段名称列表
     * @注意 每个被创建的表都会有一个id字段，该字段不用指定。
     * @return 执行结果，表名为空时为0，失败时为-1
     */
    @Override
    public int CreateTable(String tableName, List<String[]> list, String[] uniqueKey) {
        // An empty name returns 0 without a statement; list must be non-null and each entry must
        // have four elements.
        if (StringUtil.isNull(tableName)) {
            return 0;
        }

        String sql = "CREATE TABLE IF NOT EXISTS `" + tableName + "` (";

        // The id column is always written first, which is why entries named id are skipped below.
        sql += "`id` int(11) NOT NULL AUTO_INCREMENT,";
        for (String[] item : list) {
            if (item[0].equals("id")) {
                continue;
            }

            // When the length element counts as null for StringUtil.isNull, no parentheses are
            // written; {name, varchar, 64, NOT NULL} gives `name` varchar(64) NOT NULL followed by
            // a comma.
            if (StringUtil.isNull(item[2])) {
                sql += "`" + item[0] + "` " + item[1] + " ";
            } else {
                sql += "`" + item[0] + "` " + item[1] + "(" + item[2] + ") ";
            }

            if (item[3].equals("NOT NULL")) {
                sql += "NOT NULL ";
            } else {
                sql += item[3] + " ";
            }
            sql += ",";
        }

        // id is both the primary key and a separately named unique key, and each extra unique key
        // is named table_column_uindex.
        sql += "PRIMARY KEY(`id`),";
        sql += "UNIQUE KEY `" + tableName + "_id_uindex` (`id`),";
        if (uniqueKey != null) {
            for (String key : uniqueKey) {
                sql += "UNIQUE KEY `" + tableName + "_" + key + "_uindex` (`" + key + "`),";
            }
        }

        // Removes the comma after the last key definition; the id key clauses above always leave
        // one there.
        sql = sql.substring(0, sql.length() - 1);

        // Every created table gets InnoDB and utf8; because of IF NOT EXISTS, a repeated call
        // leaves an existing table and its schema untouched.
        sql += ") ENGINE = InnoDB AUTO_INCREMENT = 1 DEFAULT CHARSET = utf8";

        return ExecuteUpdate(sql);
    }

    /**
     * 删除数据表
     *
     * @param tableName 表名称
     */
    @Override
    public int DeleteTable(String tableName) {
        // IF EXISTS makes dropping a missing table succeed rather than return -1.
        String sql = "DROP TABLE IF EXISTS " + tableName;
        return ExecuteUpdate(sql);
    }

    /**
     * 区分数据表是否存在
     *
     * @param databaseName：数据库名称
     * @param tableName：表名
     * @return
     */
    @Override
    public boolean IsTableExit(String databaseName, String tableName) {
        // Both names are escaped and quoted, and any INFORMATION_SCHEMA.TABLES row with that
        // schema and name counts as existing.
        String sql = "select TABLE_NAME from INFORMATION_SCHEMA.TABLES where TABLE_SCHEMA='" + escapeSqlValue(databaseName) + "' and TABLE_NAME='" + escapeSqlValue(tableName) + "'";
        Result table = QueryBySql(sql);
        // A failed query returns null and is reported as the table not existing.
        if (table != null && table.getRowCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取符合条件的数据总数
     *
     * @param tableName      表名
     * @param maps           查询条件集合
     * @param keywordColumns 要进行搜索的字段列表
     * @param keywordValue   要进行搜索的值,当为null或者空字符串时，表示不查询
     * @param condition      自定义的条件
     * @param group          分组条件
     * @param having         分组条件过滤
     * @param ignoreKeys     不查询条件的字段列表
     * @return 符合条件的数据个数
     */
    @Override
    public int GetCount(String tableName, Map<String, ParamBean> maps, String[] keywordColumns, String keywordValue, String condition, String group, String having, String[] ignoreKeys) {
        int count = 0;

        try {

            // Counting id needs the table to have an id column, and rows whose id is null are not
            // counted.
            String sql = "select count(id) as count from ";
            // Without grouping, having is not passed, because there are no groups for it to
            // filter.
            if (group == null || group.isEmpty()) {
                sql += tableName + " " + CreateConditionString(maps, keywordColumns, keywordValue, condition, false, null, null, null, ignoreKeys, false);
            } else {
                // With grouping, the grouped select becomes a derived table, so the count is the
                // number of groups: ten rows forming three groups give 3, not 10.
                sql += "(select id from " + tableName + " " + CreateConditionString(maps, keywordColumns, keywordValue, condition, false, null, group, having, ignoreKeys, false) + ") tb";
            }

            // A -1 from a failed query is passed through; only exceptions thrown while the text is
            // built turn into 0.
            count = ExecuteScalar(sql);
        } catch (Exception ex) {
            LogManager.LogError(logger, "GetCount error , please check your table:" + ex);
            count = 0;
        }

        return count;
    }

    /*
     * 获取查询sql语句
     * @param bean 数据库表关联信息
     * @param maps 查询条件集合
     * @param keywordColumns 要进行搜索的字段列表
     * @param keywordValue 要进行搜索的值,当为null或者空字符串时，表示不查询
     * @param fields 要查询的字段
     * @param condition 自定义的条件
     * @param isOrderDesc  是否对orderColumns集合进行倒排。
     * @param orderColumns 排序字段列表
     * @param group 分组条件
     * @param having 分组条件过滤
     * @param ignoreKeys 不查询条件的字段列表
     * @return
     */
    private String GetQuerySql(TableBean bean, Map<String, ParamBean> maps, String[] keywordColumns, String keywordValue,
                               String fields, String condition, boolean isOrderDesc,
                               String[] orderColumns, String group, String having, String[] ignoreKeys) {
        // A missing bean, table list or relation list returns null instead of a statement.
        if (bean == null) {
            return null;
        }

        List<TableInfo> infos = bean.getTables();
        if (infos == null) {
            return null;
        }

        List<TableRelation> relations = bean.getRelation();
        if (relations == null) {
            return null;
        }

        String fieldStr = "";
        String databaseStr = "";
        //拼接要查询的列名（带表别名）和表名
        for (TableInfo info : infos) {
            // Listed fields get the table alias as prefix, while otherFields are copied exactly as
            // written.
            if (info.getFields() != null && info.getFields().length > 0) {
                for (String field : info.getFields()) {
                    fieldStr += info.getAlias() + "." + field + ",";
                }
            }
            if (info.getOtherFields() != null && info.getOtherFields().length > 0) {
                for (String field : info.getOtherFields()) {
                    fieldStr += field + ",";
                }
            }
            // Tables are joined by commas, so only the relations below limit the cross product to
            // matching rows.
            databaseStr += info.getTableName() + " " + info.getAlias() + ",";
        }

        // The table list needs at least one entry, because the trailing comma is cut without
        // checking for it.
        databaseStr = databaseStr.substring(0, databaseStr.length() - 1);
        if (fieldStr.equals("")) {
            fieldStr = "*";
        } else {
            fieldStr = fieldStr.substring(0, fieldStr.length() - 1);
        }

        String sql = "select " + fieldStr + " from " + databaseStr;

        String conStr = "";
        // Each relation is followed by and, so a single relation u.id=o.uid gives the text
        // u.id=o.uid and.
        for (TableRelation relation : relations) {
            conStr += relation.getRelation() + " and";
        }
        if (StringUtil.isNull(condition)) {
            // Without a caller condition the trailing and is cut, leaving u.id=o.uid and a space;
            // an empty relation list leaves the condition null.
            condition = conStr.isEmpty() ? null : conStr.substring(0, conStr.length() - 3) + " ";
        } else {
            // A caller condition follows the relations' trailing and, giving for example
            // u.id=o.uid and o.status=1.
            condition = conStr + " " + condition;
        }

        sql += CreateConditionString(maps, keywordColumns, keywordValue, condition, isOrderDesc, orderColumns, group, having, ignoreKeys, false);
        return sql;
    }

    /**
     * 根据集合+自定义的字符串，创建查询sql
     *
     * @param maps           查询条件集合
     * @param keywordColumns 要进行搜索的字段列表
     * @param keywordValue   要进行搜索的值,当为null或者空字符串时，表示不查询
     * @param condition      自定义的条件
     * @param isOrderDesc    是否进行逆向排序
     * @param orderColumns   排序字段列表
     * @param group          分组条件
     * @param having         分组条件过滤
     * @param ignoreKeys     不查询条件的字段列表
     * @param withTableAlias 是否给字段加上表别名前缀
     * @return
     */
    private String CreateConditionString(Map<String, ParamBean> maps, String[] keywordColumns, String keywordValue, String condition, boolean isOrderDesc, String[] orderColumns, String group, String having, String[] ignoreKeys, boolean withTableAlias) {
        // Each part is appended with a trailing and, and one final cut removes it; if nothing was
        // added, the cut removes where itself.
        String sql = " where";
        boolean hasCondition = false;

        // Keyword search is added only when both a value and at least one column are given.
        if (!StringUtil.isNull(keywordValue) && keywordColumns != null && keywordColumns.length > 0) {
            sql += " " + GetSearchKeywordCondition(keywordColumns, keywordValue) + " and";
            hasCondition = true;
        }

        // The custom condition is inserted without parentheses, and and binds tighter than or, so
        // a condition that uses or needs its own parentheses.
        if (condition != null && !condition.isEmpty()) {
            sql += " " + condition + " and";
            hasCondition = true;
        }

        if (maps != null && maps.size() > 0) {
            // 1=1 keeps the clause valid when every map entry is skipped: the final cut then
            // leaves 1=1 instead of a dangling and.
            sql += " 1=1 and";
            for (String key : maps.keySet()) {
                boolean isIgnore = false;
                // Keys named in ignoreKeys stay in the map but add no filter; the match is exact
                // and case-sensitive.
                if (ignoreKeys != null && ignoreKeys.length > 0) {
                    for (String ignoreKey : ignoreKeys) {
                        if (ignoreKey.equals(key)) {
                            isIgnore = true;
                            break;
                        }
                    }
                }
                if (isIgnore) {
                    continue;
                }

                if (!maps.containsKey(key)) {
                    continue;
                }

                ParamBean param = maps.get(key);

                // An entry with a null bean or a null value adds nothing, so a missing filter
                // value widens the query instead of matching NULL.
                if (param == null) {
                    continue;
                }

                if (param.getValue() == null) {
                    continue;
                }

                // 类型：0 单值，1 字符串数组，2 日期区间，3 字符串列表
                if (param.getType() == 1 || param.getType() == 3) {
                    sql += " (";
                    if (param.getType() == 1) {
                        String[] values = (String[]) param.getValue();
                        for (String value : values) {
                            // An element containing * or _ becomes a LIKE pattern with * turned
                            // into %, so ab* matches text starting with ab and a_c matches any one
                            // character in the middle; any other element is compared with =.
                            if (value.contains("*") || value.contains("_")) {
                                String pattern = value.replace("*", "%");
                                sql += getKey(key, param.getPrefix(), withTableAlias) + " like '" + escapeSqlValue(pattern) + "' OR ";
                            } else {
                                sql += getKey(key, param.getPrefix(), withTableAlias) + " = '" + escapeSqlValue(value) + "' OR ";
                            }
                        }

                        if (values.length > 0) {
                            // Cuts the trailing OR, leaving a space before the closing
                            // parenthesis.
                            sql = sql.substring(0, sql.length() - 3);
                        } else {
                            // An empty array writes 1=2, so the whole query matches nothing
                            // instead of ignoring the filter.
                            sql = sql + "1=2";
                        }
                    } else {
                        // Type 3 must hold a List of strings; the cast is unchecked, so an element
                        // of another type fails only when it is read as a String.
                        List<String> values = (List<String>) param.getValue();
                        for (String value : values) {
                            if (value.contains("*") || value.contains("_")) {
                                String pattern = value.replace("*", "%");
                                sql += getKey(key, param.getPrefix(), withTableAlias) + " like '" + escapeSqlValue(pattern) + "' OR ";
                            } else {
                                sql += getKey(key, param.getPrefix(), withTableAlias) + " = '" + escapeSqlValue(value) + "' OR ";
                            }
                        }

                        if (values.size() > 0) {
                            sql = sql.substring(0, sql.length() - 3);
                        } else {
                            sql = sql + "1=2";
                        }
                    }
                    sql += ") and";
                } else if (param.getType() == 2) {
                    //区间查询，开始和结束日期为空时不作为条件
                    DateBean bean = gson.fromJson(gson.toJson(param.getValue()),
                            new TypeToken<DateBean>() {
                            }.getType());
                    if (bean.getBeginDate() != null && !bean.getBeginDate().equals("")) {
                        sql += " " + getKey(key, param.getPrefix(), withTableAlias) + ">=" + "'" + escapeSqlValue(bean.getBeginDate()) + "' " + "and";
                    }

                    if (bean.getEndDate() != null && !bean.getEndDate().equals("")) {
                        sql += " " + getKey(key, param.getPrefix(), withTableAlias) + "<=" + "'" + escapeSqlValue(bean.getEndDate()) + "' " + "and";
                    }
                } else if (param.getType() == 0) {
                    // Type 0 uses toString, so numbers are quoted too, and value 5 gives key='5';
                    // an _ in the text also switches to LIKE, where it matches any one character.
                    String value = param.getValue().toString();
                    if (value.contains("*") || value.contains("_")) {
                        String pattern = value.replace("*", "%");
                        sql += " " + getKey(key, param.getPrefix(), withTableAlias) + " like '" + escapeSqlValue(pattern) + "' and";
                    } else {
                        sql += " " + getKey(key, param.getPrefix(), withTableAlias) + "=" + "'" + escapeSqlValue(param.getValue()) + "' " + "and";
                    }
                }
            }

            // Every map branch ends with and, so this cut always leaves a complete condition.
            sql = sql.substring(0, sql.length() - 3);
        } else {
            if (hasCondition) {
                sql = sql.substring(0, sql.length() - 3);
            } else {
                // Nothing was added, so cutting five characters from the six-character where
                // leaves one space and no where clause.
                sql = sql.substring(0, sql.length() - 5);
            }
        }

        // having is written only when group is given as well.
        if (group != null && !group.isEmpty()) {
            sql += " group by " + group;

            if (having != null && !having.isEmpty()) {
                sql += " having " + having;
            }
        }

        // The direction is written once after the whole list, so by SQL rules it applies only to
        // the last column: columns a and b with isOrderDesc give order by a,b desc, and a sorts
        // ascending.
        if (orderColumns != null) {
            sql += " order by ";
            for (String column : orderColumns) {
                sql += column + ",";
            }

            sql = sql.substring(0, sql.length() - 1);

            if (isOrderDesc) {
                sql += " desc";
            } else {
                sql += " asc";
            }
        }

        return sql;
    }

    /**
     * With withTableAlias set and a prefix present, the key is qualified by master or deputy, and
     * any other prefix falls back to master. Every call in this class passes false, so keys come
     * out bare.
     */
    private String getKey(String key, String prefix, boolean withTableAlias) {
        if (!withTableAlias || StringUtil.isNull(prefix)) {
            return key;
        }
        if (prefix.equals("master") || prefix.equals("deputy")) {
            return prefix + "." + key;
        }
        return "master" + "." + key;
    }

    /**
     * String.valueOf turns null into the text null. Backslashes are doubled for MySQL's default
     * escape handling and single quotes are doubled so they stay inside the literal, so it's
     * becomes it''s.
     */
    private String escapeSqlValue(Object value) {
        String text = String.valueOf(value);
        return text.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * 获取进行搜索的条件，多个值用OR进行分割（即满足某个字段值符合即可）
     *
     * @param searchKeywords 要进行搜索的字段列表,非空时，才进行进行搜索
     * @param value          查询值
     * @return 搜索条件
     */
    @Override
    public String GetSearchKeywordCondition(String[] searchKeywords, String value) {
        // Each column becomes a contains match, and the columns are ORed: columns name and code
        // with value ab give (name LIKE '%ab%' OR code LIKE '%ab%'). Only quotes and backslashes
        // are escaped, so % or _ in the value still act as wildcards.
        if (searchKeywords != null && searchKeywords.length > 0) {
            String condition = "(";

            for (String key : searchKeywords) {
                condition += key + " LIKE '%" + escapeSqlValue(value) + "%' OR ";
            }
            condition = condition.substring(0, condition.length() - 4);
            condition += ")";

            return condition;
        } else {
            return "";
        }
    }


    /**
     * @param sql
     * @return
     * @Description 查询Sql语句得到DataTable
     */
    private Result QueryDataTable(String sql) {
        // Each call opens its own operator and closes it in finally, whether the query succeeds or
        // not.
        Result dt = null;
        DbOperator dbOperator = null;
        try {
            dbOperator = factory.createDbOperator();

            if (dbOperator == null) {
                return null;
            }

            dbOperator.prepareStatement(sql);
            ResultSet rSet = dbOperator.executeQuery();

            if (rSet == null) {
                return null;
            }

            // ResultSupport copies the rows into a detached Result, which is why the operator can
            // be closed in finally while the caller still reads the rows.
            dt = ResultSupport.toResult(rSet);
        } catch (Exception e) {
            LogManager.LogError(logger, "query data error: " + e.getMessage());
            // dt is set only after a successful copy, so this returns null.
            return dt;
        } finally {
            if (dbOperator != null) {
                dbOperator.close();
            }
        }

        return dt;
    }

    /*
     * 执行更新操作
     * @param sql 操作sql
     * @return 执行成功个数
     */
    private int ExecuteUpdate(String sql) {
        // A factory that returns null makes prepareStatement throw, which is caught and reported
        // as -1 like any other failure.
        int row = 0;
        DbOperator dbOperator = null;
        try {
            dbOperator = factory.createDbOperator();

            dbOperator.prepareStatement(sql);
            row = dbOperator.executeUpdate();
        } catch (Exception e) {
            row = -1;
            LogManager.LogError(logger, "update data error: " + e.getMessage());
            return row;
        } finally {
            if (dbOperator != null) {
                dbOperator.close();
            }
        }

        return row;
    }

    /*
     * 在事务中执行更新操作
     * @param sql 执行的sql ， 传参使用?占位
     * @param list 参数值
     * @param commitSize 提交的条数
     * @return
     */
    private int ExecuteUpdateTrans(String sql, List<String> list, int commitSize) {
        // Binds each string as parameter 1 of one prepared statement, runs them as a single batch
        // and commits once; success returns 1 rather than a row count, and failure rolls back and
        // returns -1.
        int row = 0;
        DbOperator dbOperator = null;
        try {
            dbOperator = factory.createDbOperator();
            // Autocommit is off, so the batch commits or rolls back as a whole.
            dbOperator.setAutoCommit(false);

            dbOperator.prepareStatement(sql);
            for (String value : list) {
                dbOperator.setString(1, value);
                dbOperator.addBatch();
            }

            dbOperator.executeBatch();
            dbOperator.commit();
            row = 1;
        } catch (Exception e) {
            row = -1;

            LogManager.LogError(logger, "batch update data error: " + e.getMessage());
            try {
                if (dbOperator != null) {
                    dbOperator.rollback();
                }
            } catch (Exception em) {
                em.printStackTrace();
            }
        } finally {
            if (dbOperator != null) {
                dbOperator.close();
            }
        }

        return row;
    }

    /*
     * 在事务中执行更新操作
     * @param sql 执行的sql，其中的?依次替换为参数值
     * @param list 参数值
     * @return
     */
    private int ExecuteUpdateTrans(String sql, List<String> list) {
        // Each list entry is put textually in place of every ? in the template and added as a
        // separate statement; the entries are not bound parameters, so they must already be
        // escaped, as BatchAddData does.
        int row = 0;
        DbOperator dbOperator = null;
        Statement stmt = null;
        try {
            dbOperator = factory.createDbOperator();
            // Autocommit is off, so all groups commit together or none do.
            dbOperator.setAutoCommit(false);
            Connection conn = dbOperator.getConnection();
            stmt = conn.createStatement();
            for (String value : list) {
                stmt.addBatch(sql.replace("?", value));
            }

            // The result is the sum of the update counts the driver reports for each statement.
            int[] results = stmt.executeBatch();
            dbOperator.commit();
            if (results != null && results.length > 0) {
                for (int result : results) {
                    row += result;
                }
            }
        } catch (Exception e) {
            row = -1;

            LogManager.LogError(logger, "batch update data error: " + e.getMessage());
            try {
                if (dbOperator != null) {
                    // A failure anywhere in the batch rolls back the groups already executed, and
                    // the call returns -1.
                    dbOperator.rollback();
                }
            } catch (Exception em) {
                em.printStackTrace();
            }
        } finally {
            // The statement is closed before the operator because it was created from the
            // operator's connection.
            if (null != stmt) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception ex) {
                    LogManager.LogError(logger, "AbstractDBOperator -- close statement error: " + ex);
                }
            }

            if (dbOperator != null) {
                dbOperator.close();
            }
        }

        return row;
    }

    /*
     * 执行sql得到标量(数量)
     * @param sql 执行的sql
     * @return
     */
    private int ExecuteScalar(String sql) {
        // Reads the first column of the first row as an int, which suits count queries. A null
        // result, an empty result, a null cell or non-integer text all reach the catch and give
        // -1.
        int count = 0;
        try {
            Result result = QueryDataTable(sql);
            count = Integer.parseInt(result.getRows()[0].get(result.getColumnNames()[0]).toString());
        } catch (Exception e) {
            count = -1;
            LogManager.LogError(logger, "execute scalar data error: " + e.getMessage());
        }

        return count;
    }
}
