/*
 * Serves the tt_packet_off_info table and adds a weight filter to both the paged query and the
 * count query. Both overrides first pass the caller's parameter map through DoWeight, which turns
 * the weight entry into an SQL condition and removes it from the map, then hand that condition to
 * the shared dbHelper. Results are ordered by packetOffTime. Because the map is changed in place,
 * a map reused for a second call no longer carries the weight filter.
 */
package com.brameto.server.tables.daos.Basic;

import com.brameto.common.common.database.bean.DbPageData;
import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;
import com.brameto.common.utils.StringUtil;

import java.util.Map;
import java.util.ArrayList;
import java.util.List;

/**
 * 落格数据查询
 */
public class DaoPacketOff extends DaoBaseClass implements IDaoBaseClass {

    public static final String DATABASE_TABLE_NAME = "tt_packet_off_info";

    public static final String COLUMN_PLAT_ID = "platId";
    public static final String COLUMN_WEIGHT = "weight";
    public static final String COLUMN_PACKET_OFF_TIME = "packetOffTime";
    public static final String COLUMN_ERROR_CODE_PLC = "errorCodePLC";
    public static final String COLUMN_OBR_NO = "obrNo";
    public static final String COLUMN_BARCODE = "barcode";

    private static DaoPacketOff instance;

    public static DaoPacketOff GetInstance() {
        if (instance == null) {
            instance = new DaoPacketOff();
        }
        return instance;
    }

    @Override
    public String GetDataBaseName() {
        return DATABASE_TABLE_NAME;
    }

    @Override
    public String[] GetKeywordsColumn() {
        return null;
    }

    @Override
    public String[] GetOrderColumn() {
        // Paged queries sort on this column, in the direction set by isOrderDesc.
        return new String[]{COLUMN_PACKET_OFF_TIME};
    }

    @Override
    public DbPageData GetDataByPage(int pageSize, int currentPage, int count,
                                    Map<String, ParamBean> maps, String keywords,
                                    String[] ignoreKeys, String group, String having, boolean isOrderDesc) {
        // Runs first so that maps reaches GetDataPage without the weight entry, which is then
        // carried only by the returned condition.
        String condition = DoWeight(maps);
        return dbHelper.GetDataPage(this.GetDataBaseName(), pageSize, currentPage, count, ALL_FIELD, maps
                , this.GetKeywordsColumn(), keywords, condition, isOrderDesc, this.GetOrderColumn(), group, having, ignoreKeys);
    }

    @Override
    public int GetCountByCondition(Map<String, ParamBean> maps, String keywords, String condition, String[] ignoreKeys) {
        // The condition argument is replaced by the one built from maps.
        condition = DoWeight(maps);
        return dbHelper.GetCount(this.GetDataBaseName(), maps, this.GetKeywordsColumn(), keywords, condition, null, null, ignoreKeys);
    }

    /**
     * 处理重量的查询条件，生成SQL条件并从参数中移除重量
     */
    private String DoWeight(Map<String, ParamBean> maps) {
        // A null map yields no condition.
        if (maps == null) return null;
        String condition;
        if (maps.containsKey(COLUMN_WEIGHT)) {
            String weightStr = maps.get(COLUMN_WEIGHT).getValue().toString();
            // 只保留数字、小数点、逗号和减号，防止SQL注入
            weightStr = weightStr.replaceAll("[^0-9.,\\-]", "");
            maps.remove(COLUMN_WEIGHT);
            condition = "";
            // Tokens are split on commas, and each one becomes an alternative joined by or.
            for (String weight : weightStr.split(",")) {
                if(weight.contains("-")) {
                    // A leading dash means an upper bound only, so 0 is put in front: -3 becomes
                    // 0-3, giving weight>=0 and weight<=3.
                    if(weight.startsWith("-")) {
                        weight = "0" + weight;
                    }
                    String[] weightGroup = weight.split("-");
                    // split drops trailing empty strings, so 2- gives one element and only
                    // weight>=2. Two or more dashes give three or more elements and fall through
                    // to the else branch.
                    if(weightGroup.length <= 2) {
                        //范围 或者 只有一个重量
                        if(!StringUtil.isNull(weightGroup[0])) {
                            condition += COLUMN_WEIGHT + ">=" + weightGroup[0] + " and ";
                        }
                        if(weightGroup.length == 2 && !StringUtil.isNull(weightGroup[1])) {
                            condition += COLUMN_WEIGHT + "<=" + weightGroup[1] + " and ";
                        }
                        // Trims, then cuts the last three characters to drop the trailing and.
                        if(condition.endsWith("and ")) {
                            condition = condition.trim();
                            condition = condition.substring(0, condition.length() - 3);
                        }
                    } else {
                        //有两个负数号
                        condition += COLUMN_WEIGHT + "=" + weight;
                    }
                } else {
                    condition += COLUMN_WEIGHT + "=" + weight;
                }
                condition += " or ";
            }
            // Trims and cuts two characters to drop the last or; for 1-2,5 this yields, spacing
            // aside, (weight>=1 and weight<=2 or weight=5).
            condition = condition.trim();
            condition = condition.substring(0, condition.length() - 2);
             // The parentheses keep the or-chain as one term.
             return "(" + condition + ")";
        }
        // Without a weight key the map is left untouched and no condition is added.
        return null;
    }

    @Override
    public int CreateTable() {
        List<String[]> columnList = new ArrayList<String[]>();
        // COLUMN_ID comes from the base class; weight is a double, so the built comparisons are
        // numeric.
        columnList.add(new String[]{COLUMN_ID, "int", "11", "NOT NULL"});
        columnList.add(new String[]{COLUMN_PLAT_ID, "varchar", "50", "DEFAULT NULL"});
        columnList.add(new String[]{COLUMN_WEIGHT, "double", "", "DEFAULT NULL"});
        columnList.add(new String[]{COLUMN_PACKET_OFF_TIME, "datetime", "", "DEFAULT NULL"});
        // 报表(DaoReadRate, DaoGeneralRate)读取的列
        columnList.add(new String[]{COLUMN_ERROR_CODE_PLC, "int", "11", "DEFAULT NULL"});
        columnList.add(new String[]{COLUMN_OBR_NO, "varchar", "50", "DEFAULT NULL"});
        columnList.add(new String[]{COLUMN_BARCODE, "varchar", "100", "DEFAULT NULL"});
        return dbHelper.CreateTable(DATABASE_TABLE_NAME, columnList, null);
    }
}
