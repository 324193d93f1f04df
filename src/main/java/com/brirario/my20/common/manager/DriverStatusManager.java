/*
 * Takes a Session at construction; save accepts a LogState but only writes an error-level log line
 * with the tag shown.
 */
package com.brirario.my20.common.manager;

import android.util.Log;

import com.brirario.eldlogapi.model.LogState;
import com.brirario.my20.app.Session;

public class DriverStatusManager {

    private Session session;

    public DriverStatusManager(Session session) {
        this.session = session;
    }

    public void save(LogState state) {
    	
    	Log.e("[**]", "DriverStatusManager.save now should be handle by log module ");

    }
}
