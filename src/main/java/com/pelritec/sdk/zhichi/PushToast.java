/*
 * One shared instance: init must run before createToast, which otherwise does nothing. init keeps
 * the application context rather than the activity, so no activity is held. Empty or null text is
 * dropped silently.
 */
package com.pelritec.sdk.zhichi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Shows the text of an incoming customer-service message as a toast. */
public class PushToast {
    private static final PushToast INSTANCE = new PushToast();
    private Context context;

    public static PushToast getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public void createToast(String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
