/*
 * Turns role menu query rows into either a flat depth-first list or a nested checkbox tree, and
 * replaces a role's menu rows. Both builders start from a synthetic node with menu_id "root",
 * collect the rows whose parent_menu_id equals the current id, sort those siblings by show_order
 * and recurse into each one. The flat form appends each node before its descendants, while the
 * tree form attaches children bottom-up through getChildrenList once recursion returns. Role
 * updates delete and then batch-insert under the instance lock.
 */
package com.brameto.server.wcsclient.actions;

import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.server.wcsclient.models.DaoMenu;
import com.brameto.server.wcsclient.models.DaoRoleMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.jstl.sql.Result;

public class ServiceMenu
{
    private static ServiceMenu instance = null;
    
    public static ServiceMenu GetInstance()
    {
        if (instance == null)
        {
            instance = new ServiceMenu();
        }
        return instance;
    }
    
    public ServiceMenu()
    {
        
    }
    
	/**
	 * 查询所有菜单及角色所包含的菜单信息
	 * 
	 * @return
	 */
	public List<Map<String, Object>> listSysRoleMenu(Map<String, Object> param)
	{
		Result result = DaoMenu.GetInstance().listSysRoleMenu(param);
		if(result == null)
		    return new ArrayList<Map<String,Object>>();
		
		// Arrays.asList gives a fixed-size view over the query rows; the builders only read it and
		// sort separate sublists.
		List<Map<String, Object>> sysMenuList = Arrays.asList(result.getRows());
		if(sysMenuList.size() > 0)
		{
		    //创建一个虚拟菜单，做为所有菜单的父级菜单。
    		List<Map<String, Object>> newMenuList = new ArrayList<Map<String,Object>>();
    		Map<String, Object> startMenu = new HashMap<String, Object>();
    		startMenu.put("menu_id", "root");
    		// The synthetic root is not added to the output, so only rows reachable from parent
    		// "root" appear; for example, rows A (parent root, order 2), B (parent root, order 1)
    		// and C (parent B) come out as B, C, A.
    		initMenuList(startMenu, sysMenuList, newMenuList);
    		return newMenuList;
    		
		}
		// Reached only when there are zero rows, so this returns an empty list.
		return sysMenuList;
	}
	
	private void initMenuList(Map<String, Object> startMenu, List<Map<String, Object>> oldMenuList, List<Map<String, Object>> newMenuList)
	{
	    String startId = startMenu.get("menu_id").toString();
	    List<Map<String, Object>> tmpMenuList = new ArrayList<Map<String,Object>>();
	    for (Map<String, Object> menu: oldMenuList)
        {
    	    // Rows with a null parent_menu_id are skipped; each call rescans the whole list, so
    	    // the build is quadratic in the number of rows.
    	    if(menu.get("parent_menu_id") != null && menu.get("parent_menu_id").toString().equals(startId))
    	        tmpMenuList.add(menu);
        }
	    if(!startMenu.get("menu_id").toString().equals("root"))
	        newMenuList.add(startMenu);
	    if(tmpMenuList.size() > 0)
	    {
	        // Only the sibling sublist is sorted in place, so the full input list keeps its query
	        // order.
	        orderMenuList(tmpMenuList);
	        for (Map<String, Object> tmpMenu: tmpMenuList)
            {
            	initMenuList(tmpMenu, oldMenuList, newMenuList);
            }
	    }
	}
	
	//按show_order从小到大冒泡排序。
	private void orderMenuList(List<Map<String, Object>> menuList)
	{
		if(menuList == null || menuList.size() <= 0)
			return;
		 
		// Each pass bubbles the largest remaining show_order to the end. Equal values are not
		// swapped, so siblings with the same order keep their query order. show_order must parse
		// as an int, or parseInt throws NumberFormatException.
		for (int i = 0; i < menuList.size(); i++)
        {
    		for (int j = 0; j < menuList.size() - (i + 1); j++)
            {
    			int order1, order2;
    			
    			Map<String, Object> menu1 = menuList.get(j);
				Map<String, Object> menu2 = menuList.get(j + 1);
				order1 = Integer.parseInt(menu1.get("show_order").toString());
				order2 = Integer.parseInt(menu2.get("show_order").toString());
    			if(order1 > order2)
    			{
    				menuList.set(j, menu2);
    				menuList.set(j + 1, menu1);
    			}
            }
        }
	}
	
	public List<Map<String, Object>> listSysMenuRoleTreeInfo(Map<String, Object> param)
	{
		Result result = DaoMenu.GetInstance().listSysMenuRoleInfo(param);
		if(result == null)
		    return new ArrayList<Map<String,Object>>();
		
		List<Map<String, Object>> menuTreeList = new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> sysMenuList = Arrays.asList(result.getRows());
		if(sysMenuList.size() > 0)
		{
		    Map<String, Object> menu = new HashMap<String, Object>();
            menu.put("menu_id", "root");
            menu.put("text", "示例WCS系统");
            menu.put("iconCls", "icon-computer");
            // Unlike the flat form, the root node itself is returned, carrying "text" and
            // "iconCls" for the tree and its nested children.
            initMenuList(menu, sysMenuList);
            menuTreeList.add(menu);
		}
		return menuTreeList;
	}
	
	private void initMenuList(Map<String, Object> startMenu, List<Map<String, Object>> menuList)
	{
	    String startId = startMenu.get("menu_id").toString();
        List<Map<String, Object>> tmpMenuList = new ArrayList<Map<String,Object>>();
        for (Map<String, Object> menu: menuList)
        {
            String parentMenuId = menu.get("parent_menu_id").toString();
            if(parentMenuId != null && parentMenuId.equals(startId))
                tmpMenuList.add(menu);
        }
        if(tmpMenuList.size() > 0)
        {
            orderedMenuList(tmpMenuList);
            for (Map<String, Object> tmpMenu: tmpMenuList)
            {
                initMenuList(tmpMenu, menuList);
            }
            // Children are recursed into first, so each child map already holds its own "children"
            // entry when getChildrenList copies it.
            startMenu.put("children", getChildrenList(tmpMenuList));
        }
	}
	
	//按show_order从小到大冒泡排序。
	private void orderedMenuList(List<Map<String, Object>> menuList)
	{
		if(menuList == null || menuList.size() <= 0)
			return;
		 
		for (int i = 0; i < menuList.size(); i++)
        {
    		for (int j = 0; j < menuList.size() - (i + 1); j++)
            {
    			int order1, order2;
    			
    			Map<String, Object> menu1 = menuList.get(j);
				Map<String, Object> menu2 = menuList.get(j + 1);
				order1 = Integer.parseInt(menu1.get("show_order").toString());
				order2 = Integer.parseInt(menu2.get("show_order").toString());
    			if(order1 > order2)
    			{
    				menuList.set(j, menu2);
    				menuList.set(j + 1, menu1);
    			}
            }
        }
	}
	
	/**
	 * Converts sorted sibling rows into tree nodes, copying menu_id, menu_name as text, and the
	 * subtree already attached. A node is checked only when role_count > 0 and it has no children,
	 * so a parent with role_count 1 and two children stays unchecked and its state comes from its
	 * leaves.
	 */
	private List<Map<String, Object>> getChildrenList(List<Map<String, Object>> menuList)
	{
	    List<Map<String, Object>> childrenList = new ArrayList<Map<String,Object>>();
        for (Map<String, Object> menu: menuList)
        {
            Map<String, Object> child = new HashMap<String, Object>();
            child.put("menu_id", menu.get("menu_id"));
            child.put("text", menu.get("menu_name"));
            long roleCount = (Long)menu.get("role_count");
            if(roleCount > 0 && (!menu.containsKey("children") || menu.get("children") == null))
                child.put("checked", true);
            child.put("children", menu.getOrDefault("children", null));
            childrenList.add(child);
        }
        return childrenList;
	}

	/**
	 * Deletes the role's menu rows and then inserts the new list under the instance lock; a null
	 * or empty list leaves the role with no menus.
	 */
	public void setSysRoleMenu(String roleId, List<Map<String, ParamBean>> roleMenuList)
	{
		synchronized(this)
		{
			Map<String, ParamBean> param = new HashMap<String, ParamBean>();
			param.put("roleId", new ParamBean(roleId));
		 	DaoRoleMenu.GetInstance().deleteSysRoleMenuByRoleId(param);
    	 	
		 	if(roleMenuList != null && roleMenuList.size() > 0)
		 		DaoRoleMenu.GetInstance().BatchAddData(roleMenuList);
		}
	}

}
