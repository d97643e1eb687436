/*
 * Gives every SGActivityStubInf callback an empty body, so a subclass overrides only the
 * lifecycle, intent, configuration and result events it handles, and all the others are silently
 * ignored.
 */
package com.pelritec.v4;

import android.app.Activity;
import android.content.Intent;

import com.pelritec.game.interf.SGActivityStubInf;

/** Activity stub that does nothing; channel stubs override the events they handle. */
public class BaseActivityStub implements SGActivityStubInf {
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Activity activity) {
    }

    /**
     * Unless a subclass overrides this, results of activities the channel started are dropped
     * here.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
