/*
 * Builds per-platform sliding-window counts of packet-off records over a packetOffTime range. The
 * query groups records by minute and platId, and each platform becomes one output row holding
 * platId plus one count per window start minute. period defaults to 15 and is removed from the
 * caller's map; a missing range is set to today. The first group seen for a platform creates its
 * row and all its window keys, and later groups for that platform add into keys that already
 * exist. GetCountByCondition reports the range length in minutes.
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
import com.brameto.common.utils.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DaoPlatRate extends DaoBaseClass implements IDaoBaseClass {
    public final static String DATABASE_TABLE_NAME = "tt_packet_off_info";
    public final static String COLUMN_SEARCH_TIME = "packetOffTime";
    public final static String COLUMN_PERIOD = "period";

    private Gson gson = new GsonBuilder().serializeNulls().create();

    private static DaoPlatRate instance = null;

    public static DaoPlatRate GetInstance()
    {
        if(instance == null)
            instance = new DaoPlatRate();
        return instance;
    }


    @Override
    public DbPageData GetDataByPage(int aPageSize, int aCurrentPage, int aRecordCount, Map<String, ParamBean> aCondition, String aKeyWord, String[] aOrder, String aGroup, String aHaving, boolean isOrderDesc) {
        if(aCondition == null){
            aCondition = new HashMap<>();
        }
        // SimpleDateFormat is not thread-safe, so each request of this shared DAO has its own.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Window length in minutes; the entry is removed so the map handed to the query holds no
        // period key.
        int period = 15;
        if(aCondition.containsKey(COLUMN_PERIOD)){
            period = Integer.parseInt(aCondition.get(COLUMN_PERIOD).getValue().toString());
            aCondition.remove(COLUMN_PERIOD);
        }

        if(!aCondition.containsKey(DaoPlatRate.COLUMN_SEARCH_TIME)){
            DateFormat bformat=new SimpleDateFormat("yyyy-MM-dd 00:00:00");
            DateFormat eformat=new SimpleDateFormat("yyyy-MM-dd 23:59:59");
            aCondition.put(DaoPlatRate.COLUMN_SEARCH_TIME, new ParamBean(new DateBean(bformat.format(new Date()),eformat.format(new Date())),2));
        }else{
            ParamBean param = aCondition.get(DaoPlatRate.COLUMN_SEARCH_TIME);
            if(param.getValue() != null){
                DateBean date = gson.fromJson(gson.toJson(param.getValue()),new TypeToken<DateBean>() {}.getType());
                // The converted DateBean is written back, because the window code below casts the
                // condition value straight to DateBean.
                param.setValue(date);
            }
        }

        // Groups by minute (secound) and platId, returning each pair's record count as num; the
        // caller's page size and page number are not used.
        DbPageData table = dbHelper.GetDataPage(GetDataBaseName(),
                0, 1, aRecordCount,
                "DATE_FORMAT(packetOffTime,'%Y-%m-%d %H:%i:00') secound,platId, count(*) as num",
                aCondition, GetKeywordsColumn(), aKeyWord, null, false, null, "secound,platId", null, null);
        // Returns null, not an empty page, when there is no page or it has no rows.
        if(table == null || table.getPageData() == null){
            return null;
        }

        DateBean date = (DateBean)aCondition.get(DaoPlatRate.COLUMN_SEARCH_TIME).getValue();
        // Example: 08:00:00 to 09:00:30 is 3630 seconds, which is 60 minutes plus a remainder, so
        // each platform gets 61 window keys.
        long totalMin = getTimeDifference(date.getBeginDate(), date.getEndDate());
        if(totalMin > 1440){
            table.setPageData(null);
            return table;
        }

        try {
            // Keyed by platId. Each value is a LinkedHashMap, so platId comes first and the window
            // keys stay in time order.
            Map<String, Map> infeed_items = new HashMap<>();

            for(Map row:table.getPageData()){
                String plat = row.get("platId") == null ? null : row.get("platId").toString();
                // Groups with no platId are dropped.
                if(StringUtil.isNull(plat))
                    continue;

                if(infeed_items.containsKey(plat)){
                    Map infeed_item = infeed_items.get(plat);

                    Date now = format.parse(row.get("secound").toString());
                    int item = Integer.parseInt(row.get("num").toString());

                    // Later rows for a known platform are added to every window start from
                    // period minutes before their minute up to their own minute, as the first
                    // row is, but only to keys that already exist in the range.
                    for (int i=0;i<=period;i++) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(now);
                        // Example: period 15 and a row at 10:20 adds to window keys 10:05 through
                        // 10:20.
                        cal.add(Calendar.MINUTE, -period);
                        cal.add(Calendar.MINUTE, i);
                        Date nowbegin = cal.getTime();
                        String time = format.format(nowbegin);

                        // Lookups match the exact formatted text, so the key format must equal the
                        // one used when the platform's row was created.
                        if (infeed_item.containsKey(time)) {
                            int num = (int)infeed_item.get(time);
                            num += item;
                            infeed_item.put(format.format(cal.getTime()), num);
                        }
                    }
                }else{
                    // The first group for a platform creates one key per minute from begin up to
                    // begin plus totalMin minutes, end excluded. Each key holds this group's num
                    // if its minute lies within that window start to period minutes later, ends
                    // included, and otherwise 0.
                    Map<String, Object> infeed_item = new LinkedHashMap<>();
                    infeed_item.put("platId", plat);
                    Date begin = format.parse(date.getBeginDate());
                    Calendar cal = Calendar.getInstance();

                    for (int i=0;i<totalMin;i++){
                        cal.setTime(begin);
                        cal.add(Calendar.MINUTE, i);
                        Date nowbegin = cal.getTime();
                        cal.add(Calendar.MINUTE, period);
                        Date nowend = cal.getTime();

                        int item_count = 0;
                        Date now = format.parse(row.get("secound").toString());
                        if((now.compareTo(nowbegin) == 0 || now.after(nowbegin)) && (now.compareTo(nowend) == 0 ||now.before(nowend)) ){
                            item_count += Integer.parseInt(row.get("num").toString());
                        }

                        // Every platform row gets the same set of start-time keys, all formatted
                        // as yyyy-MM-dd HH:mm:ss.
                        infeed_item.put(format.format(nowbegin), item_count);
                    }
                    infeed_items.put(plat, infeed_item);
                }
            }

            // Platform rows come out in HashMap iteration order, not sorted by platId.
            table.setPageData(infeed_items.values().toArray(new Map[0]));
        } catch (Exception e) {
            // Any parse or number failure leaves the page with no rows, discarding all platforms.
            table.setPageData(null);
        }

        return table;
    }

    @Override
    public int GetCountByCondition(Map<String, ParamBean> aCondition, String aKeyWord, String aGroup, String[] aOrder) {
        if(aCondition == null){
            // With no condition, the default range is a whole day, which is 1440 window minutes.
            return 1440;
        }

        if(aCondition.containsKey(DaoPlatRate.COLUMN_SEARCH_TIME)){
            ParamBean param = aCondition.get(DaoPlatRate.COLUMN_SEARCH_TIME);
            if(param.getValue() != null){
                DateBean date = gson.fromJson(gson.toJson(param.getValue()),new TypeToken<DateBean>() {}.getType());
                // Counts the minutes in the range, rounded up; this differs from the number of
                // platform rows GetDataByPage returns.
                return (int)getTimeDifference(date.getBeginDate(), date.getEndDate());
            }
        }

        // period is only removed here when no usable range returned a count first.
        if(aCondition.containsKey(COLUMN_PERIOD)){
            aCondition.remove(COLUMN_PERIOD);
        }

        return 1440;
    }

    /**
     * Returns whole minutes between the two times, counting leftover seconds as one more minute.
     * Returns 0 when either string is missing or fails to parse.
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
