/*
 * Builds a checkbox tree of permissions for a role query, and replaces a role's permission rows.
 * The tree method groups action rows under the system-module constants whose type_code is 1001 and
 * nests every group under one fixed root node. The setter deletes the role's existing rows and
 * then batch-inserts the new list, both inside a lock on the instance.
 */
package com.brameto.server.wcsclient.actions;

import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.server.wcsclient.models.DaoAction;
import com.brameto.server.wcsclient.models.DaoConst;
import com.brameto.server.wcsclient.models.DaoRoleAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.jstl.sql.Result;

/**
 * 权限处理类
 *
 */
public class ServiceAction
{
    /**
     * Shared instance, created on the first GetInstance call and reused afterwards.
     */
    private static ServiceAction instance = null;
    
    public static ServiceAction GetInstance()
    {
        if (instance == null)
        {
            instance = new ServiceAction();
        }
        return instance;
    }

    public ServiceAction()
    {
    }
    
	/**
	 * 查询所有权限及角色所包含的权限信息
	 * 
	 * @return
	 */
	public List<Map<String, Object>> listSysActionRoleTreeInfo(Map<String, Object> param)
	{
	    // Returned empty, without the root node, when either query yields no Result.
	    List<Map<String, Object>> actionTreeList = new ArrayList<Map<String,Object>>();
		Result actionList = DaoAction.GetInstance().listSysActionRoleInfo(param);
		if(actionList == null)
		    return actionTreeList;
		
		Map<String, ParamBean> constParam = new HashMap<String, ParamBean>();
		constParam.put("type_code", new ParamBean(1001));
		Result constList = DaoConst.GetInstance().GetAllData(constParam, null, null, null, null, false);
		if(constList == null)
		    return actionTreeList;
		
		// For each module constant the loop scans every action row, so cost grows as constants
		// times actions; an action whose system_module matches no constant never appears in the
		// tree.
		for (Map sysConst : constList.getRows())
        {
		    Map<String, Object> actionTreeNode = null;
		    String constCode = sysConst.get("const_code").toString();
		    
		    List<Map<String, Object>> subActionList = new ArrayList<Map<String,Object>>();
		    for (Map action : actionList.getRows())
            {
                String systemModule = action.get("system_module").toString();
                // role_count is cast to Long, so the query must return that column as a long
                // value; any count above zero marks the leaf as checked.
                long roleCount = (Long)action.get("role_count");
                if(systemModule.equals(constCode))
                {
                    actionTreeNode = new HashMap<String, Object>();
                    actionTreeNode.put("id", action.get("action_code"));
                    actionTreeNode.put("text", action.get("action_name"));
                    if(roleCount > 0)
                        actionTreeNode.put("checked", true);
                    actionTreeNode.put("children", null);
                    subActionList.add(actionTreeNode);
                }
            }
		    // A module with no matching actions gets no group node; group nodes use id "0", the
		    // same id as the root.
		    if(subActionList.size() > 0)
		    {
		    	 actionTreeNode = new HashMap<String, Object>();
	    	     actionTreeNode.put("id", "0");
	    	     actionTreeNode.put("text", sysConst.get("const_name"));
	    	     actionTreeNode.put("children", subActionList);
	    	     actionTreeList.add(actionTreeNode);
		    }
        }
		
		// The result always holds exactly one root node whose children are the module groups, even
		// when that children list is empty.
		List<Map<String, Object>> rootActionList = new ArrayList<Map<String,Object>>();
		Map<String, Object> rootAction = new HashMap<String, Object>();
		rootAction.put("id", "0");
		rootAction.put("text", "示例WCS系统");
		rootAction.put("iconCls", "icon-computer");
		rootAction.put("children", actionTreeList);
		rootActionList.add(rootAction);
		return rootActionList;    
	}
	
	/**
	 * 设置角色权限信息
	 * 
	 * @param roleId
	 * @param roleActionList
	 */
	public void setSysRoleAction(String roleId, List<Map<String, ParamBean>> roleActionList)
	{
		// Delete and insert run under the instance lock so two updates through this instance
		// cannot interleave; a null or empty list leaves the role with no permissions.
		synchronized(this)
		{
			Map<String, ParamBean> param = new HashMap<String, ParamBean>();
			param.put("roleId", new ParamBean(roleId));
		 	DaoRoleAction.GetInstance().deleteSysRoleActionByRoleId(param);
    	 	
		 	if(roleActionList != null && roleActionList.size() > 0)
		 		DaoRoleAction.GetInstance().BatchAddData(roleActionList);
		}
		
	}
	
}
