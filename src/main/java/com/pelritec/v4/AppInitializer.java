/*
 * Process-wide holder of the Context given to init: the options argument is ignored, and
 * getContext returns null until init has run.
 */
package com.pelritec.v4;

import android.content.Context;

/** Keeps the application context for the SDK. */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();
    private Context context;

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context, Object options) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
