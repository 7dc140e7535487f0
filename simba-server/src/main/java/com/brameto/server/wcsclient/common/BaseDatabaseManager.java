/*
 * Keeps a registry of DAO singletons keyed by short names such as "User" or "Role". init fills it
 * with the built-in DAOs first and then calls the subclass hook initDatabase, where a subclass
 * registers its own DAOs through addDatabase. getDatabase then looks them up by key. The map
 * belongs to each instance, so a lookup only sees entries registered on the same manager. Keys
 * must be unique across both the built-in and the subclass registrations.
 */
package com.brameto.server.wcsclient.common;

import com.brameto.common.common.database.dao.IDaoBaseClass;
import com.brameto.common.log.LogManager;
import com.brameto.server.wcsclient.models.DaoAction;
import com.brameto.server.wcsclient.models.DaoAnnex;
import com.brameto.server.wcsclient.models.DaoConst;
import com.brameto.server.wcsclient.models.DaoLicense;
import com.brameto.server.wcsclient.models.DaoLink;
import com.brameto.server.wcsclient.models.DaoLoginLog;
import com.brameto.server.wcsclient.models.DaoMenu;
import com.brameto.server.wcsclient.models.DaoMessage;
import com.brameto.server.wcsclient.models.DaoMessageType;
import com.brameto.server.wcsclient.models.DaoMessageUser;
import com.brameto.server.wcsclient.models.DaoMonitor;
import com.brameto.server.wcsclient.models.DaoOperateHis;
import com.brameto.server.wcsclient.models.DaoRole;
import com.brameto.server.wcsclient.models.DaoRoleAction;
import com.brameto.server.wcsclient.models.DaoRoleMenu;
import com.brameto.server.wcsclient.models.DaoRoleMessageType;
import com.brameto.server.wcsclient.models.DaoRoleUser;
import com.brameto.server.wcsclient.models.DaoUser;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class BaseDatabaseManager {
    //数据库对象
    private Map<String, IDaoBaseClass> databases = new HashMap<String, IDaoBaseClass>();
    private static final Logger logger = Logger.getLogger(BaseDatabaseManager.class);

    protected BaseDatabaseManager() {

    }

    /**
     * 初始化默认数据库对象
     */
    private void initDefaultDatabase(){
        // Registers the built-in DAOs. These go in before initDatabase runs, so a subclass that
        // reuses any of these keys hits the duplicate check in addDatabase.
        addDatabase("User",DaoUser.GetInstance());
        addDatabase("License",DaoLicense.GetInstance());
        addDatabase("Action",DaoAction.GetInstance());
        addDatabase("Annex",DaoAnnex.GetInstance());
        addDatabase("Const",DaoConst.GetInstance());
        addDatabase("Link",DaoLink.GetInstance());
        addDatabase("LoginLog",DaoLoginLog.GetInstance());
        addDatabase("Menu",DaoMenu.GetInstance());
        addDatabase("Message",DaoMessage.GetInstance());
        addDatabase("MessageType",DaoMessageType.GetInstance());
        addDatabase("MessageUser",DaoMessageUser.GetInstance());
        addDatabase("Monitor",DaoMonitor.GetInstance());
        addDatabase("OperateHis",DaoOperateHis.GetInstance());
        addDatabase("Role",DaoRole.GetInstance());
        addDatabase("RoleAction",DaoRoleAction.GetInstance());
        addDatabase("RoleMenu",DaoRoleMenu.GetInstance());
        addDatabase("RoleMessageType",DaoRoleMessageType.GetInstance());
        addDatabase("RoleUser",DaoRoleUser.GetInstance());
    }

    /**
     * Call this once after construction. A second call would register "User" again and stop the
     * process through the duplicate check.
     */
    public void init(){
        //初始化默认Dao
        initDefaultDatabase();
        //初始化自定义Dao
        initDatabase();
    }

    /**
     * 添加自定义数据库对象
     * @param key 对象名
     * @param database
     * @return 是否创建成功
     */
    public boolean addDatabase(String key,IDaoBaseClass database){
        // A key that is already present logs an error and ends the JVM through System.exit(0). The
        // existing entry is never replaced, and the false result is not returned normally.
        if (databases.containsKey(key)) {
            LogManager.LogError(logger, "Init Databases Error, The " + key + "is Already exit");
            System.exit(0);
            return false;
        }

        databases.put(key,database);
        return true;
    }

    /**
     * 初始化自定义数据库对象
     */
    public abstract void initDatabase();

    /**
     * 获取数据库对象
     * @param key 对象名
     * @return 数据库对象
     */
    public IDaoBaseClass getDatabase(String key){
        // An unknown key yields null rather than an exception, so callers must check the result.
        // For example, getDatabase("Foo") with no such registration returns null.
        if (databases.containsKey(key)) {
            return databases.get(key);
        }
        return null;
    }
}
