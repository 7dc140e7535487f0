/*
 * Holds a lazily created shared instance and a log4j logger, and declares no operations beyond
 * handing out that instance.
 */
package com.brameto.server.wcsclient.actions;

import org.apache.log4j.Logger;

/**
 * 登录处理类
 *
 */
public class ServiceLogin
{
    private static ServiceLogin instance = null;
    private static final Logger logger = Logger.getLogger(ServiceLogin.class);
    
    public static ServiceLogin GetInstance()
    {
        if (instance == null)
        {
            instance = new ServiceLogin();
        }
        return instance;
    }
    
    public ServiceLogin()
    {
    }
}
