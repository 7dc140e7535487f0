/*
 * Keeps a single lazily created instance, built on the first GetInstance call and returned on
 * every later call.
 */
package com.brameto.server.wcsclient.common;

public class SessionManager {
    private static SessionManager instance;

    public static SessionManager GetInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }
}
