/*
 * Turns packet-off records into per-minute sliding-window counts. For each minute of the requested
 * packetOffTime range, it reports how many records fall between that minute and period minutes
 * later. The database only groups records by minute, and the windows are built in Java from those
 * groups. GetCountByCondition returns the range length in minutes, rounded up, which is the number
 * of windows. The caller's condition map is changed in place: period is taken out, and
 * packetOffTime is set or replaced by a DateBean.
 */
package com.brameto.server.tables.daos.Report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brameto.common.common.database.bean.DateBean;
import com.brameto.common.common.database.bean.DbPageData;
import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoMaxSortByTime extends DaoBaseClass implements IDaoBaseClass {
    public final static String DATABASE_TABLE_NAME = "tt_packet_off_info";
    public final static String COLUMN_TIME_BEGIN = "timeBegin";
    public final static String COLUMN_TIME_END = "timeEnd";
    public final static String COLUMN_BARCODE_NUM = "barcodeNum";
    public final static String COLUMN_SEARCH_TIME = "packetOffTime";
    public final static String COLUMN_PERIOD = "period";
    public final static String COLUMN_PLAT_ID = "platId";

    private Gson gson = new GsonBuilder().serializeNulls().create();

    private static DaoMaxSortByTime instance = null;

    public static DaoMaxSortByTime GetInstance()
    {
        if(instance == null)
            instance = new DaoMaxSortByTime();
        return instance;
    }


    @Override
    public DbPageData GetDataByPage(int aPageSize, int aCurrentPage, int aRecordCount, Map<String, ParamBean> aCondition, String aKeyWord, String[] aOrder, String aGroup, String aHaving, boolean isOrderDesc) {
        if(aCondition == null){
            aCondition = new HashMap<>();
        }

        // Window length in minutes, 15 unless the condition carries a period. The entry is removed
        // so the map handed to the query holds no period key.
        int period = 15;
        if(aCondition.containsKey(COLUMN_PERIOD)){
            period = Integer.parseInt(aCondition.get(COLUMN_PERIOD).getValue().toString());
            aCondition.remove(COLUMN_PERIOD);
        }

        if(!aCondition.containsKey(DaoMaxSortByTime.COLUMN_SEARCH_TIME)){
            // Without a range, today from 00:00:00 to 23:59:59 is used; the zeros, nines and
            // colons are literal text in these patterns.
            DateFormat bformat=new SimpleDateFormat("yyyy-MM-dd 00:00:00");
            DateFormat eformat=new SimpleDateFormat("yyyy-MM-dd 23:59:59");
            aCondition.put(DaoMaxSortByTime.COLUMN_SEARCH_TIME, new ParamBean(new DateBean(bformat.format(new Date()),eformat.format(new Date())),2));
        }else{
            ParamBean param = aCondition.get(DaoMaxSortByTime.COLUMN_SEARCH_TIME);
            if(param.getValue() != null){
                DateBean date = gson.fromJson(gson.toJson(param.getValue()),new TypeToken<DateBean>() {}.getType());
                // The converted DateBean is written back, so the query and the window loop below
                // read the same object.
                param.setValue(date);
            }
        }

        // Asks for one row per minute (column secound) with its record count (num) rather than the
        // caller's page; aPageSize and aCurrentPage are not used.
        DbPageData table = dbHelper.GetDataPage(GetDataBaseName(),
                0, 1, aRecordCount,
                "DATE_FORMAT(packetOffTime,'%Y-%m-%d %H:%i:00') secound"+", count(*) as num",
                aCondition, GetKeywordsColumn(), aKeyWord, null, false, null, "secound", null, null);
        if(table == null){
            return table;
        }

        DateBean date = (DateBean)aCondition.get(DaoMaxSortByTime.COLUMN_SEARCH_TIME).getValue();
        // Example: 00:00:00 to 23:59:59 is 86399 seconds, which is 1439 whole minutes plus a
        // remainder, so there are 1440 windows.
        long totalMin = getTimeDifference(date.getBeginDate(), date.getEndDate());

        // A range longer than a day returns the page with no rows instead of building windows.
        if(totalMin > 1440){
            table.setPageData(null);
            return table;
        }
        try {
            List<Map> items = new ArrayList<>();
            DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date begin = format.parse(date.getBeginDate());
            Date now = null;
            Calendar cal = Calendar.getInstance();

            // Window i runs from begin plus i minutes to period minutes after that, and both ends
            // are included. With period 15, a minute group at 08:17 counts toward the windows
            // starting 08:02 through 08:17.
            for (int i=0;i<totalMin;i++){
                cal.setTime(begin);
                cal.add(Calendar.MINUTE, i);
                Date nowbegin = cal.getTime();
                cal.add(Calendar.MINUTE, period);
                Date nowend = cal.getTime();

                int item = 0;
                if(table.getPageData() != null){
                    // Each window scans all minute groups, so the work grows with minutes in range
                    // times groups returned.
                    for (Map now_t:table.getPageData()) {
                        now = format.parse(now_t.get("secound").toString());
                        if((now.compareTo(nowbegin) == 0 || now.after(nowbegin)) && (now.compareTo(nowend) == 0 ||now.before(nowend)) ){
                            item += Integer.parseInt(now_t.get("num").toString());
                        }
                    }
                }

                Map datarow = new HashMap();
                datarow.put(COLUMN_TIME_BEGIN, format.format(nowbegin));
                datarow.put(COLUMN_TIME_END, format.format(nowend));
                datarow.put(COLUMN_BARCODE_NUM, item);
                items.add(datarow);
            }
            table.setPageData(items.toArray(new Map[0]));
        } catch (Exception e) {
            // Any exception while building windows, such as a begin date not in yyyy-MM-dd
            // HH:mm:ss form, leaves the page with no rows.
            table.setPageData(null);
        }

        return table;
    }

    @Override
    public int GetCountByCondition(Map<String, ParamBean> aCondition, String aKeyWord, String aGroup, String[] aOrder) {
        if(aCondition == null){
            // 1440 is the number of one-minute windows in a full day, the same as the default
            // today range yields.
            return 1440;
        }

        if(aCondition.containsKey(DaoMaxSortByTime.COLUMN_SEARCH_TIME)){
            ParamBean param = aCondition.get(DaoMaxSortByTime.COLUMN_SEARCH_TIME);
            if(param.getValue() != null){
                DateBean date = gson.fromJson(gson.toJson(param.getValue()),new TypeToken<DateBean>() {}.getType());
                // Unlike GetDataByPage, this returns ranges longer than 1440 minutes as they are.
                return (int)getTimeDifference(date.getBeginDate(), date.getEndDate());
            }
        }

        if(aCondition.containsKey(COLUMN_PERIOD)){
            aCondition.remove(COLUMN_PERIOD);
        }

        return 1440;
    }

    /**
     * Returns the minutes from startTime to endTime, rounding any leftover seconds up. Returns 0
     * if either string is missing or fails to parse.
     */
    private static long getTimeDifference (String startTime,String endTime){
        long min = 0l;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date start = df.parse(startTime);
            Date end = df.parse(endTime);

            long longTime = (end.getTime() - start.getTime()) / 1000;
            min = longTime/60;
            if((longTime % 60) != 0){
                min++;
            }

        } catch (Exception e) { }
        return min;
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
