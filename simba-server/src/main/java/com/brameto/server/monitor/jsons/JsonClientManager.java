/*
 * Creates one data client for each link row stored in the database. Init calls ShutDown on
 * DataClientManager, queries DaoLink for rows whose is_valid and is_server match the valid-status
 * and client-link-type constants, and passes each row's id, key, IP and port to DataClientCreator.
 * The instance is a lazily created singleton held in a nested class.
 */
package com.brameto.server.monitor.jsons;

import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.dataclient.DataClientCreator;
import com.brameto.common.dataclient.DataClientManager;
import com.brameto.server.wcsclient.common.ConstManager;
import com.brameto.server.wcsclient.models.DaoLink;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

import javax.servlet.jsp.jstl.sql.Result;

import org.apache.log4j.Logger;

public class JsonClientManager {
    private JsonClientManager(){

    }
    private static class JsonClientManagerHolder{
        private final static JsonClientManager INSTANCE=new JsonClientManager();
    }
    private static final Logger logger=Logger.getLogger(JsonClientManager.class);
    public static JsonClientManager getInstance(){
        return JsonClientManagerHolder.INSTANCE;
    }
    public void Init(){
        DataClientManager.getInstance().ShutDown();
        Map<String,ParamBean> maps=new HashMap<>();
        maps.put("is_valid",new ParamBean(ConstManager.CONST_VALUE_STATUS_VALID));
        maps.put("is_server",new ParamBean(ConstManager.CONST_VALUE_LINK_TYPE_CLIENT));
        Result datas=DaoLink.GetInstance().GetAllData(maps,null,null,null,null,false);
        // An absent or empty result returns only after the shutdown has run, so Init can leave no
        // clients at all.
        if(datas==null || datas.getRowCount()<1){
            return;
        }
        SortedMap[] rows=datas.getRows();
        for (Map row:rows
                ) {
            String id= row.get(DaoLink.COLUMN_ID).toString();
            String ip=row.get("link_ip").toString();
            // A port that is not a decimal integer throws NumberFormatException out of Init. Later
            // rows are then skipped, while clients created for earlier rows remain.
            int port=Integer.parseInt(row.get("link_port").toString());
            String key=row.get("link_key").toString();
            DataClientCreator.getInstance().createClient(id,key,ip,port);
        }
    }
}
