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
        ResponseParser JsonData = new ResponseParser();
        JsonData.parse(result.getContent(), true);

        if (JsonData.isSuccess()) {
            final String announcement = JsonData.getString("announcement");
            String displayShow = JsonData.getString("display");
            String supportMsg = JsonData.getString("supportMsg");
            // Assumes supportMsg is non-null; e.g. "a<br>b" is saved as two lines.
            if (supportMsg.contains("<br>")) {
                supportMsg = supportMsg.replace("<br>", "\n");
            }
            String wechatMsg = JsonData.getString("wechatMsg");
            String ext1 = JsonData.getString("ext1");
            String ext2 = JsonData.getString("ext2");
            String ext3 = JsonData.getString("ext3");

            // Uses the editor created in fetchAnnouncement, so that method must have run first;
            // the single apply below writes all seven values together.
            SGGameProxy.getEditor(proxy).putString("announcement", announcement);
            SGGameProxy.getEditor(proxy).putString("display", displayShow);
            SGGameProxy.getEditor(proxy).putString("supportMsg", supportMsg);
            SGGameProxy.getEditor(proxy).putString("wechatMsg", wechatMsg);
            SGGameProxy.getEditor(proxy).putString("ext1", ext1);
            SGGameProxy.getEditor(proxy).putString("ext2", ext2);
            SGGameProxy.getEditor(proxy).putString("ext3", ext3);

            SGGameProxy.getEditor(proxy).apply();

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
            SGGameProxy.showNoticeFor(callback.proxy, (Activity) callback.context, null, announcement,  "", "",1, false);
        }
    }
}
