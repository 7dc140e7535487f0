/*
 * Defines code values for a few dictionary types and seeds them into the constant table. Each type
 * has a four-digit type code. Each value code is that type code followed by a digit padded by
 * StringUtil.formatZero to width 3. AddData queues twelve rows, two per type, through
 * CreateDefaultData. It then inserts them one at a time through the current database helper.
 */
package com.brameto.server.wcsclient.common;

import com.brameto.common.common.database.DbHelper;
import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.helper.IDatabaseHelper;
import com.brameto.common.utils.StringUtil;
import com.brameto.server.wcsclient.models.DaoConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常量管理类
 */
public class ConstManager {
    /**
     * These type codes fill the type_code column. The permission manager's module rows use "1001",
     * which is not among them.
     */
    public static final String CONST_SEX = "1002";
    public static final String CONST_STATUS = "1003";
    public static final String CONST_MESSAGE_STATUS = "1004";
    public static final String CONST_IS_EDIT = "1005";
    public static final String CONST_LINK_TYPE = "1006";
    public static final String CONST_USER_STATUS = "1007";

    /**
     * Value codes are computed once when the class loads. For example, the male code is CONST_SEX
     * joined with the padded "0".
     */
    public static String CONST_VALUE_SEX_MAN = CONST_SEX+StringUtil.formatZero("0", 3);
    public static String CONST_VALUE_SEX_WOMAN = CONST_SEX+StringUtil.formatZero("1", 3);
    public static String CONST_VALUE_STATUS_INVALID = CONST_STATUS+StringUtil.formatZero("0", 3);
    public static String CONST_VALUE_STATUS_VALID = CONST_STATUS+StringUtil.formatZero("1", 3);
    public static String CONST_VALUE_MESSAGE_STATUS_NOREAD = CONST_MESSAGE_STATUS+StringUtil.formatZero("0", 3);
    public static String CONST_VALUE_MESSAGE_STATUS_READ = CONST_MESSAGE_STATUS+StringUtil.formatZero("1", 3);
    public static String CONST_VALUE_IS_EDIT_NO = CONST_IS_EDIT+StringUtil.formatZero("0", 3);
    public static String CONST_VALUE_IS_EDIT_YES = CONST_IS_EDIT+StringUtil.formatZero("1", 3);
    public static String CONST_VALUE_LINK_TYPE_CLIENT = CONST_LINK_TYPE+StringUtil.formatZero("0", 3);
    public static String CONST_VALUE_LINK_TYPE_SERVER = CONST_LINK_TYPE+StringUtil.formatZero("1", 3);
    public static String CONST_VALUE_USER_STATUS_INVALID = CONST_USER_STATUS+StringUtil.formatZero("0", 3);
    public static String CONST_VALUE_USER_STATUS_VALID = CONST_USER_STATUS+StringUtil.formatZero("1", 3);
    
    /**
     * Rows queued by CreateDefaultData wait here until AddData inserts them.
     */
    private List<Map<String,ParamBean>> list = new ArrayList<Map<String,ParamBean>>();
    /**
     * 插入数据
     * @param typeCode
     * @param typeDesc
     * @param constCode
     * @param constName
     */
    private void CreateDefaultData(String typeCode,String typeDesc,String constCode,String constName){
        Map<String,ParamBean> maps = new HashMap<String,ParamBean>();
        maps.put("type_code",new ParamBean(typeCode));
        maps.put("type_desc",new ParamBean(typeDesc));
        maps.put("const_code",new ParamBean(constCode));
        maps.put("const_name",new ParamBean(constName));
        // show_order is the integer 1 for every row, so the seeded values within a type all share
        // one order.
        maps.put("show_order",new ParamBean(1));
        maps.put("const_memo",new ParamBean(constName));
        // Every seeded row, including the one for the invalid status itself, is marked with the
        // valid-status code.
        maps.put("is_valid",new ParamBean(CONST_VALUE_STATUS_VALID));
        list.add(maps);
    }

    /**
     * 创建默认数据
     */
    private void CreateData(){
        //性别
        CreateDefaultData(CONST_SEX,"性别",CONST_VALUE_SEX_MAN,"男");
        CreateDefaultData(CONST_SEX,"性别",CONST_VALUE_SEX_WOMAN,"女");

        //状态
        CreateDefaultData(CONST_STATUS,"状态",CONST_VALUE_STATUS_INVALID,"无效");
        CreateDefaultData(CONST_STATUS,"状态",CONST_VALUE_STATUS_VALID,"有效");

        //消息状态
        CreateDefaultData(CONST_MESSAGE_STATUS,"消息状态",CONST_VALUE_MESSAGE_STATUS_NOREAD,"未读");
        CreateDefaultData(CONST_MESSAGE_STATUS,"消息状态",CONST_VALUE_MESSAGE_STATUS_READ,"已读");

        //可否编辑
        CreateDefaultData(CONST_IS_EDIT,"可否编辑",CONST_VALUE_IS_EDIT_NO,"不可编辑");
        CreateDefaultData(CONST_IS_EDIT,"可否编辑",CONST_VALUE_IS_EDIT_YES,"可编辑");

        //连接类型
        CreateDefaultData(CONST_LINK_TYPE,"连接类型",CONST_VALUE_LINK_TYPE_CLIENT,"客户端");
        CreateDefaultData(CONST_LINK_TYPE,"连接类型",CONST_VALUE_LINK_TYPE_SERVER,"服务端");

        //用户状态
        CreateDefaultData(CONST_USER_STATUS,"用户状态",CONST_VALUE_USER_STATUS_INVALID,"无效");
        CreateDefaultData(CONST_USER_STATUS,"用户状态",CONST_VALUE_USER_STATUS_VALID,"有效");
    }

    /**
     * The queued list is not cleared after insertion. A second call on the same instance therefore
     * queues and inserts every default again.
     */
    public void AddData(){
        CreateData();
        // 重复的常量编码被忽略
        IDatabaseHelper dbHelper = DbHelper.GetCurrentHelper();
        for (Map<String,ParamBean> maps : list) {
            // Each row goes into the constant table by its table name, with the third argument
            // passed as true for every row.
            dbHelper.AddData(DaoConst.DATABASE_TABLE_NAME, maps, true);
        }
    }
}
