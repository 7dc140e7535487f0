/*
 * Does the same work for message types. It flattens role message-type rows depth-first from a
 * virtual parent with id 0, builds a nested checkbox tree under a fixed label root, and replaces a
 * role's message-type rows. Unlike the menu builders, nothing sorts siblings here, so they keep
 * their query order.
 */
package com.brameto.server.wcsclient.actions;

import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.server.wcsclient.models.DaoMessageType;
import com.brameto.server.wcsclient.models.DaoRoleMessageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.jstl.sql.Result;

public class ServiceMessage
{
    private static ServiceMessage instance = null;
    
    public static ServiceMessage GetInstance()
    {
        if (instance == null)
        {
            instance = new ServiceMessage();
        }
        return instance;
    }

    public ServiceMessage()
    {
        
    }
    
	/**
	 * Deletes the role's message-type rows and then inserts the new list under the instance lock;
	 * a null or empty list leaves the role with none.
	 */
	public void setSysRoleMessage(String roleId, List<Map<String, ParamBean>> roleMessageList)
	{
		synchronized(this)
		{
			Map<String, ParamBean> param = new HashMap<String, ParamBean>();
			param.put("roleId", new ParamBean(roleId));
		 	DaoRoleMessageType.GetInstance().deleteSysRoleMessageByRoleId(param);
    	 	
		 	if(roleMessageList != null && roleMessageList.size() > 0)
		 		DaoRoleMessageType.GetInstance().BatchAddData(roleMessageList);
		}
	}

	public List<Map<String, Object>> listSysRoleMessage(Map<String, ParamBean> param)
	{
		Result result = DaoMessageType.GetInstance().listSysRoleMessage(param);
		if(result == null)
		    return new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> sysMessageList = Arrays.asList(result.getRows());
		
		if(sysMessageList.size() > 0)
		{
    		List<Map<String, Object>> newMessageList = new ArrayList<Map<String,Object>>();
    		Map<String, Object> startMessage = new HashMap<String, Object>();
    		// The virtual root's id is the long 0, and matching goes through toString, so any row
    		// whose parent_id prints as "0" becomes a top-level entry.
    		startMessage.put(DaoMessageType.COLUMN_ID, 0l);
    		initMessageList(startMessage, sysMessageList, newMessageList);
    		return newMessageList;
    		
		}
		// Reached only when there are no rows, so this returns an empty list.
		return sysMessageList;
	}

	private void initMessageList(Map<String, Object> startMessage, List<Map<String, Object>> oldMessageList, 
			List<Map<String, Object>> newMessageList)
	{
	    String startId = startMessage.get(DaoMessageType.COLUMN_ID).toString();
	    List<Map<String, Object>> tmpMessageList = new ArrayList<Map<String,Object>>();
	    for (Map<String, Object> message: oldMessageList)
        {
    	    if(message.get("parent_id") != null && message.get("parent_id").toString().equals(startId))
    	        tmpMessageList.add(message);
        }
	    // The virtual root is left out of the flat result; every other visited row is appended
	    // before its descendants.
	    if(!startMessage.get(DaoMessageType.COLUMN_ID).toString().equals("0"))
	        newMessageList.add(startMessage);
	    if(tmpMessageList.size() > 0)
	    {
	        for (Map<String, Object> tmpMessage: tmpMessageList)
            {
            	initMessageList(tmpMessage, oldMessageList, newMessageList);
            }
	    }
	}

	public List<Map<String, Object>> listSysMessageRoleTreeInfo(Map<String, ParamBean> param)
	{
		Result result = DaoMessageType.GetInstance().listSysMessageRoleInfo(param);
		if(result == null)
		    return new ArrayList<Map<String,Object>>();
		
		List<Map<String, Object>> messageTreeList = new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> sysMessageList = Arrays.asList(result.getRows());
		if(sysMessageList.size() > 0)
		{
		    Map<String, Object> message = new HashMap<String, Object>();
		    // The tree builder reads ids under the literal key "id", so rows from
		    // listSysMessageRoleInfo must carry id, parent_id, type_name and role_count.
		    message.put("id", 0l);
		    message.put("text", "消息类型");
		    message.put("iconCls", "icon-computer");
            initMessageList(message, sysMessageList);
            messageTreeList.add(message);
		}
		return messageTreeList;
	}
	
	private void initMessageList(Map<String, Object> startMessage, List<Map<String, Object>> messageList)
	{
	    String startId = startMessage.get("id").toString();
        List<Map<String, Object>> tmpMessageList = new ArrayList<Map<String,Object>>();
        for (Map<String, Object> message: messageList)
        {
            String parentMessageId = message.get("parent_id").toString();
            if(parentMessageId != null && parentMessageId.equals(startId))
                tmpMessageList.add(message);
        }
        if(tmpMessageList.size() > 0)
        {
            for (Map<String, Object> tmpMessage: tmpMessageList)
            {
                initMessageList(tmpMessage, messageList);
            }
            // Children are filled in after recursion, so each copied child already carries its own
            // subtree.
            startMessage.put("children", getChildrenList(tmpMessageList));
        }
	}
	
	/**
	 * Copies id and type_name as text for each sibling. As in the menu version, a node is checked
	 * only when role_count, which must be a Long, is above zero and the node has no children.
	 */
	private List<Map<String, Object>> getChildrenList(List<Map<String, Object>> messageList)
	{
	    List<Map<String, Object>> childrenList = new ArrayList<Map<String,Object>>();
        for (Map<String, Object> message: messageList)
        {
            Map<String, Object> child = new HashMap<String, Object>();
            child.put("id", message.get("id"));
            child.put("text", message.get("type_name"));
            long roleCount = (Long)message.get("role_count");
            if(roleCount > 0 && (!message.containsKey("children") || message.get("children") == null))
                child.put("checked", true);
            child.put("children", message.getOrDefault("children", null));
            childrenList.add(child);
        }
        return childrenList;
	}

}
