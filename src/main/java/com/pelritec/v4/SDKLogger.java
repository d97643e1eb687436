package com.pelritec.v4;

import android.util.Log;

/** Writes SDK log lines while debug is on. */
public class SDKLogger {
    private static final SDKLogger instance = new SDKLogger();

    public static SDKLogger getInstance() {
        return instance;
    }

    public void log(String message) {
        if (SDKUtils.isDebug()) {
            Log.d("PelriTecSDK", message);
        }
    }
}
