/*
 * Builds an exception report over tt_packet_off_info. A grouped subquery counts rows per
 * errorCodePLC, and a packetOffTime range can narrow it. Each group gets its share of all rows in
 * that range as a percentage. The groups are joined to tt_trash_type to add exceptionDesc, and
 * dbHelper produces the page from a TableBean description. GetInstance hands out one shared
 * instance.
 */
package com.brameto.server.tables.daos.Report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brameto.common.common.database.bean.DateBean;
import com.brameto.common.common.database.bean.DbPageData;
import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.bean.TableBean;
import com.brameto.common.common.database.bean.TableInfo;
import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;

import java.util.Map;

public class DaoGeneralRate extends DaoBaseClass implements IDaoBaseClass {
    public final static String DATABASE_TABLE_NAME = "tt_packet_off_info";
    private Gson gson = new GsonBuilder().serializeNulls().create();

    private static DaoGeneralRate instance = null;

    public static DaoGeneralRate GetInstance()
    {
        if(instance == null)
            instance = new DaoGeneralRate();
        return instance;
    }

    @Override
    public DbPageData GetDataByPage(int aPageSize, int aCurrentPage, int aRecordCount, Map<String, ParamBean> aCondition, String aKeyWord, String[] aOrder, String aGroup, String aHaving, boolean isOrderDesc) {
        // Stays 1=1 when no usable packetOffTime range is given, so both the subquery and the
        // total cover the whole table.
        String condition = "1=1";
        if(aCondition != null && aCondition.containsKey("packetOffTime")){
            ParamBean param = aCondition.get("packetOffTime");
            DateBean date = null;
            if(param.getValue() != null){
                // Reads the value back as a DateBean through a JSON round trip, so any value whose
                // JSON has the DateBean shape is accepted.
                date = gson.fromJson(gson.toJson(param.getValue()),new TypeToken<DateBean>() {}.getType());
            }
            if(date != null){
                condition = "packetOffTime >= '" + escapeSql(date.getBeginDate()) + "' and packetOffTime <= '" + escapeSql(date.getEndDate()) + "'";
            }
        }

        String sql = "(select errorCodePLC, count(*) as count from " + DATABASE_TABLE_NAME
                + " WHERE " + condition + " GROUP BY errorCodePLC)";

        // The total uses the same condition as the subquery, so each percentage is measured
        // against rows in the same time range.
        int total = dbHelper.GetCount(DATABASE_TABLE_NAME, null, null, null, condition, null, null, null);

        // Example: a group with count 30 out of a total of 120 gives round(30/120*100, 2) = 25.00.
        String otherField = "round(t1.count/"+total+"*100, 2) as percent";

        TableBean tb = new TableBean();
        TableInfo t1 = tb.addDatabase(sql, "t1",
                new String[]{tb.getField("errorCodePLC"), tb.getField("count")},
                new String[]{otherField});
        TableInfo t2 = tb.addDatabase("tt_trash_type", "t2", new String[]{tb.getField("exceptionDesc")}, null);

        // Links each error code group to the tt_trash_type row whose exceptionCode matches; that
        // row supplies exceptionDesc.
        tb.addRelation(t1, "errorCodePLC", t2, "exceptionCode");

        return dbHelper.GetDataPage(tb,
                aPageSize, aCurrentPage, aRecordCount, null, null, null, null, null, false, null, null, null, null);
    }

    // 转义单引号和反斜杠，防止拼接查询条件时被注入
    private static String escapeSql(String value) {
        if(value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    public int GetCountByCondition(Map<String, ParamBean> aCondition, String aKeyWord, String aGroup, String[] aOrder) {
        // Counts every row of tt_trash_type; the condition, keyword and grouping arguments are not
        // used.
        return dbHelper.GetCount("tt_trash_type", null, null, null, null, null, null, null);
    }

    @Override
    public String GetDataBaseName() {
        return DATABASE_TABLE_NAME;
    }

    @Override
    public String[] GetKeywordsColumn() {
        return new String[0];
    }

    @Override
    public String[] GetOrderColumn() {
        return new String[0];
    }
}
