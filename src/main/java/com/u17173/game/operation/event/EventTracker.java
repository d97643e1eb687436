/*
 * Keeps one shared instance that formats each role event into a single info-level logcat line
 * tagged EventTracker.
 */
package com.u17173.game.operation.event;

import android.app.Activity;
import android.util.Log;

import com.u17173.game.operation.data.model.RoleInfo;

/** Records role events (type 1 created, 2 entered, 3 levelled up) in the device log. */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackRoleInfo(Activity activity, RoleInfo roleInfo, int type) {
        // A null roleInfo throws NullPointerException here; null fields just print as "null".
        Log.i("EventTracker", "role event " + type + ": zone " + roleInfo.zoneId + " (" + roleInfo.zoneName
                + "), role " + roleInfo.roleId + " " + roleInfo.roleName + ", level " + roleInfo.roleLevel);
    }
}
