/*
 * Computes read-rate statistics per obrNo from tt_packet_off_info. One grouped query counts all
 * barcodes, reads (errorCodePLC other than 9), no-reads (errorCodePLC 9) and multi-code records
 * (errorCodePLC 3). getPagedata then adds each count as a percentage string of the total.
 * GetCountByCondition runs a query with the same grouping and condition and returns how many obrNo
 * groups exist.
 */
package com.brameto.server.tables.daos.Report;

import com.brameto.common.common.database.bean.DbPageData;
import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;

import java.util.Map;

public class DaoReadRate extends DaoBaseClass implements IDaoBaseClass {
    public final static String DATABASE_TABLE_NAME = "tt_packet_off_info";
    public final static String COLUMN_RECORD_DATE = "packetOfftime";
    /**
     * total, success, noread and multicode must equal the SQL aliases, since getPagedata reads
     * rows by them; the rate names are keys it adds.
     */
    public final static String COLUMN_READ_TOTAL = "total";
    public final static String COLUMN_READ_SUCESS_TOTAL = "success";
    public final static String COLUMN_READ_RATE = "successrate";
    public final static String COLUMN_UNREAD_RATE = "failrate";

    public final static String COLUMN_MULTI = "multicode";
    public final static String COLUMN_MULTI_RATE = "multirate";

    public final static String COLUMN_NOREAD = "noread";
    public final static String COLUMN_NOREAD_RATE = "noreadrate";

    public final static String COLUMN_INFEED = "platId";
    public final static String COLUMN_OBR = "obrNumber";

    // 查询时使用的 Group By 字段
    private String m_strGroup = null;

    private static DaoReadRate instance = null;

    public static DaoReadRate GetInstance()
    {
        if(instance == null)
            instance = new DaoReadRate();
        return instance;
    }


    @Override
    public DbPageData GetDataByPage(int aPageSize, int aCurrentPage, int aRecordCount, Map<String, ParamBean> aCondition, String aKeyWord, String[] aOrder, String aGroup, String aHaving, boolean isOrderDesc) {

        String strFileds = "obrNo,count(barcode) as total,sum(case when errorCodePLC != 9 then 1 else 0 end) as success"
                + ",sum(case when errorCodePLC = 9 then 1 else 0 end) as noread,sum(case when errorCodePLC = 3 then 1 else 0 end) as multicode ";

        // Grouping is always obrNo; the caller's aGroup, aHaving and isOrderDesc are not used. The
        // field lives on the shared instance and is set again before each query.
        m_strGroup = "obrNo";

        DbPageData tmpage = dbHelper.GetDataPage(DATABASE_TABLE_NAME, aPageSize, aCurrentPage, aRecordCount,
                strFileds, aCondition,GetKeywordsColumn(),
                aKeyWord,null,false,null,m_strGroup,null,aOrder);

        return getPagedata(tmpage);
    }

    @Override
    public int GetCountByCondition(Map<String, ParamBean> aCondition, String aKeyWord, String aGroup, String[] aOrder) {
        // Only the number of groups matters here, so the select list is shorter. The condition and
        // keyword match the page query, so the count matches its groups.
        String strFileds = "obrNo,count(barcode) as total,sum(case when errorCodePLC != 3 then 1 else 0 end) as success ";
        m_strGroup = "obrNo";
        DbPageData tmpage = dbHelper.GetDataPage(DATABASE_TABLE_NAME, 0, 1, 1, strFileds, aCondition,GetKeywordsColumn(),
                                                 aKeyWord,null,false,null,m_strGroup,null,aOrder);
        Map[] dt = tmpage.getPageData();
        if(dt == null)
            return 0;
        // The count is the length of the returned row array, one per obrNo group.
        return dt.length;
    }

    /**
     * Adds successrate, noreadrate and multirate to each row in place and returns the same page; a
     * null page or null rows pass through unchanged.
     */
    private DbPageData getPagedata (DbPageData dbPageData ){
        DbPageData tmpage = dbPageData;
        if (tmpage == null ) return tmpage;
        Map[] dt = dbPageData.getPageData();
        if (dt == null ) return tmpage;
        int rowsCount = dt.length;
        // A missing column or non-numeric text ends the loop through the exception: earlier rows
        // keep their rates, and later rows get none.
        try {
            for(int j = 0 ; j < rowsCount ; j++) {
                String strSum = dt[j].get(COLUMN_READ_TOTAL).toString();
                String strSuccess = dt[j].get(COLUMN_READ_SUCESS_TOTAL).toString();
                String strNoReadCount = dt[j].get(COLUMN_NOREAD).toString();
                String strMultiCount = dt[j].get(COLUMN_MULTI).toString();

                int noReadCount = Integer.parseInt(strNoReadCount);
                int nsum = Integer.parseInt(strSum);
                int nsuccess = Integer.parseInt(strSuccess);
                int nMulti = Integer.parseInt(strMultiCount);

                double dsuccessrate = 0;
                double dnoreadrate = 0;
                double dmultirate = 0;

                // The rates stay 0 when total is 0, so nothing is divided by zero.
                if(nsum>0)
                    dsuccessrate = (double) nsuccess / nsum;
                if(nsum>0)
                    dnoreadrate = (double) noReadCount / nsum;
                if(nsum>0)
                    dmultirate = (double) nMulti / nsum;

                // Example: total 200 with success 190 gives 0.95, stored as 95.00%. %.2f uses the
                // default locale, so the decimal mark can differ.
                dt[j].put(COLUMN_READ_RATE, String.format("%.2f",dsuccessrate * 100) +"%");
                dt[j].put(COLUMN_NOREAD_RATE, String.format("%.2f",dnoreadrate * 100) +"%");
                dt[j].put(COLUMN_MULTI_RATE, String.format("%.2f",dmultirate * 100) +"%");
            }
        }catch (Exception e){
        }
        // dt is the array the page already holds, so this sets back the rows that were changed in
        // place.
        tmpage.setPageData(dt);
        return tmpage;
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
