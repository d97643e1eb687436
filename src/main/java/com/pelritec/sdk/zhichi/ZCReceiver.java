/*
 * Handles two broadcasts from the Sobot chat library. An unread-count update shows a toast with
 * the message text and passes the count to one static listener. A notification click builds a chat
 * configuration and opens the chat for the current user. The toast helper is set up with the
 * activity when the receiver is built, so it is ready before any broadcast arrives.
 */
package com.pelritec.sdk.zhichi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelritec.game.model.SGVar;
import com.pelritec.v4.ResourceUtil;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.Information;

public class ZCReceiver extends BroadcastReceiver {
    public PopupWindow window;
    public TextView content;
    public Activity activity;

    /**
     * Static, so only the last listener set is kept, and every receiver instance shares it.
     */
    public static newMsgListener listener;



    public ZCReceiver(Activity activity) {
        this.activity = activity;
        PushToast.getInstance().init(activity);
    }


    public static void setNewMsgListener(newMsgListener msgListener){
        listener = msgListener;
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("sobot_unreadCountBrocast".equals(intent.getAction())) {


            // Defaults to 0 when the extra is absent.
            int noReadCount = intent.getIntExtra("noReadCount", 0);
            String messageText = intent.getStringExtra("content");

            PushToast.getInstance().createToast(messageText);

            if (listener!=null){
                listener.newMsg(noReadCount);
            }


        } else if ("sobot_notification_click".equals(intent.getAction())) {

            Information info = new Information();
            info.setApp_key(context.getString(ResourceUtil.getStringId(context, "cx_zhichi_appkey")));
            info.setShowLeftBackPop(true);
            info.setShowSatisfaction(true);
            info.setTranReceptionistFlag(1);
            info.setArtificialIntelligence(true);
            info.setArtificialIntelligenceNum(10);
            info.setHideMenuSatisfaction(true);
            // An empty or null user id leaves the partner id unset and passes an empty uid to the
            // three calls below.
            String uid = "";
            if (!"".equals(SGVar.meUser.getUserId())  && SGVar.meUser.getUserId() != null){
                info.setPartnerid(SGVar.meUser.getUserId());
                uid = SGVar.meUser.getUserId();
            }else {
                uid = "";
            }

            // The connection check and the unread fetch run before the chat opens, using the same
            // uid as the configuration.
            ZCSobotApi.checkIMConnected(context.getApplicationContext(), uid);
            ZCSobotApi.getUnReadMessage(context,uid);
            ZCSobotApi.setEvaluationCompletedExit(context,true);
            ZCSobotApi.openZCChat(context, info);
        }
    }


    public interface newMsgListener{
        void newMsg(int num);
    }


}
