/*
 * Handles the announcement response. On success it stores seven response fields in the proxy's
 * "userinfo" preferences, turning <br> in the support message into newlines. When display is "1"
 * it posts a runnable to the main thread that shows the announcement through the proxy. The
 * context given to the constructor must be an Activity for that notice to appear.
 */
package com.pelritec.game;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelritec.game.interf.SGHttpRequestDelegate;
import com.pelritec.v4.HttpResult;
import com.pelritec.v4.ResponseParser;

public class AnnouncementCallback extends SGHttpRequestDelegate {
    public final SGGameProxy proxy;
    public final Context context;
    public AnnouncementCallback(SGGameProxy proxy, Context context) {
        this.proxy = proxy;
        this.context = context;
    }

    @Override
    public void onComplete(HttpResult result) {
        ResponseParser parser = new ResponseParser();
        parser.parse(result.getContent(), true);

        if (parser.isSuccess()) {
            final String announcement = parser.getString("announcement");
            String displayShow = parser.getString("display");
            String supportMsg = parser.getString("supportMsg");
            // Assumes supportMsg is non-null; e.g. "a<br>b" is saved as two lines.
            if (supportMsg.contains("<br>")) {
                supportMsg = supportMsg.replace("<br>", "\n");
            }
            String wechatMsg = parser.getString("wechatMsg");
            String ext1 = parser.getString("ext1");
            String ext2 = parser.getString("ext2");
            String ext3 = parser.getString("ext3");

            // Uses the editor created in fetchAnnouncement, so that method must have run first;
            // the single apply below writes all seven values together.
            proxy.editor.putString("announcement", announcement);
            proxy.editor.putString("display", displayShow);
            proxy.editor.putString("supportMsg", supportMsg);
            proxy.editor.putString("wechatMsg", wechatMsg);
            proxy.editor.putString("ext1", ext1);
            proxy.editor.putString("ext2", ext2);
            proxy.editor.putString("ext3", ext3);

            proxy.editor.apply();

            if ("1".equals(displayShow)) {
                // Posted to the main looper so the notice fragment is shown on the UI thread,
                // whatever thread delivers the response.
                new Handler(Looper.getMainLooper()).post(new AnnouncementCallback.AnnouncementRunnable(this, announcement));
            }
        }
    }

    /**
     * Carries its callback explicitly and shows the announcement with no title, empty button
     * labels and no update check.
     */
    public class AnnouncementRunnable implements Runnable {

        private final String announcement;
        private final AnnouncementCallback callback;

        public AnnouncementRunnable(AnnouncementCallback callback, String announcement) {
            this.callback = callback;
            this.announcement = announcement;
        }

        @Override
        public void run() {

            // The context cast throws if the callback was built with a non-Activity context.
            callback.proxy.showNotice((Activity) callback.context, null, announcement,  "", "",1, false);
        }
    }
}
