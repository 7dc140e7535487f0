/*
 * Replaces the roles linked to a user: it deletes every row for the user id and batch-inserts the
 * given list, both under a lock on the shared instance, so a null or empty list leaves the user
 * with no roles.
 */
package com.brameto.server.wcsclient.actions;

import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.server.wcsclient.models.DaoRoleUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceUser
{
    private static ServiceUser instance = null;
    
    public static ServiceUser GetInstance()
    {
        if (instance == null)
        {
            instance = new ServiceUser();
        }
        return instance;
    }
    
    public ServiceUser()
    {
        
    }
    
    /**
     * The delete is keyed by userId rather than roleId, and each ParamBean map in the list is
     * passed unchanged to BatchAddData.
     */
    public void setSysRoleUser(String userId, List<Map<String, ParamBean>> roleUserList)
    {
        synchronized(this)
        {
            Map<String, ParamBean> param = new HashMap<String, ParamBean>();
            param.put("userId", new ParamBean(userId));
            DaoRoleUser.GetInstance().deleteSysRoleUserByUserId(param);
            
            if(roleUserList != null && roleUserList.size() > 0)
                DaoRoleUser.GetInstance().BatchAddData(roleUserList);
        }
    }
    
}
