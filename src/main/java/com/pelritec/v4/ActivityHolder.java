/*
 * attach stores the activity in a WeakReference. getActivity therefore returns null before any
 * attach or once the activity has been garbage-collected, and each new attach replaces the
 * previous one.
 */
package com.pelritec.v4;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Holds the game's current Activity without keeping it alive. */
public class ActivityHolder {
    private static final ActivityHolder instance = new ActivityHolder();
    private WeakReference<Activity> activity;

    public static ActivityHolder getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity == null ? null : activity.get();
    }
}
