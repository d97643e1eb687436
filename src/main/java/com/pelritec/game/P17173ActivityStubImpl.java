/*
 * Forwards host activity lifecycle events to the G17173 platform singleton after the base stub's
 * own handling. On creation it also initializes the wrapper and registers a receiver for two
 * notification broadcast actions. That receiver must be unregistered in onDestroy with the same
 * activity. onStart and onConfigurationChanged only defer to the base class.
 */
package com.pelritec.game;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelritec.sdk.zhichi.ZCReceiver;
import com.pelritec.v4.BaseActivityStub;
import com.u17173.game.operation.G17173;

public class P17173ActivityStubImpl extends BaseActivityStub {

    /**
     * Set in onCreate and stays null until then, which is what the check in onDestroy relies on.
     */
    public ZCReceiver receiver;

    @Override
    public void onConfigurationChanged(Activity act) {
        super.onConfigurationChanged(act);
    }

    @Override
    public void onCreate(Activity act) {
        super.onCreate(act);
        G17173.getInstance().onCreate(act);

        // Wrapper init installs the login-state listener and reports init success, and it keeps
        // this activity for showing and hiding the float menu.
        P17173Wrapper.instance().init(act);
        //注册消息广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("sobot_notification_click");
        filter.addAction("sobot_unreadCountBrocast");
        receiver = new ZCReceiver(act);
        act.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy(Activity act) {
        super.onDestroy(act);
        // Skips unregistering when onDestroy arrives for a stub whose onCreate never ran.
        if (receiver != null) {
            act.unregisterReceiver(receiver);
        }
        G17173.getInstance().onDestroy(act);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        G17173.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause(Activity act) {
        super.onPause(act);
        G17173.getInstance().onPause(act);
    }

    @Override
    public void onRestart(Activity act) {
        super.onRestart(act);
        G17173.getInstance().onRestart(act);
    }

    @Override
    public void onResume(Activity act) {
        super.onResume(act);
        G17173.getInstance().onResume(act);
    }

    @Override
    public void onStart(Activity act) {
        super.onStart(act);
    }

    @Override
    public void onStop(Activity act) {
        super.onStop(act);
        G17173.getInstance().onStop(act);
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(act, requestCode, resultCode, data);
        // The activity is not passed on; the platform receives only the request code, the result
        // code and the intent.
        G17173.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
