// Stand-in for the Sobot chat library (com.sobot.chat, not served on Maven Central): keeps unread
// counts per user in memory, answers them, and clears them when the chat opens. No chat screen.
package com.sobot.chat;

import android.content.Context;
import android.content.Intent;

import com.sobot.chat.api.model.Information;

import java.util.HashMap;
import java.util.Map;

public class ZCSobotApi {
    private static final Map<String, Integer> unread = new HashMap<>();
    /** The configuration of the last chat opened, null before any. */
    public static Information openedChat;

    public static void setShowDebug(boolean show) {
    }

    public static void setNotificationFlag(Context context, boolean flag, int smallIcon, int largeIcon) {
    }

    public static void initSobotSDK(Context context, String key, String partnerId) {
    }

    public static void checkIMConnected(Context context, String partnerId) {
    }

    public static void setEvaluationCompletedExit(Context context, boolean exit) {
    }

    public static synchronized int getUnReadMessage(Context context, String partnerId) {
        Integer n = unread.get(partnerId == null ? "" : partnerId);
        return n == null ? 0 : n;
    }

    public static synchronized void openZCChat(Context context, Information info) {
        openedChat = info;
        unread.remove(info.getPartnerid() == null ? "" : info.getPartnerid());
    }

    /** A message from the service desk arrives for a user: counts it and sends the library's unread broadcast. */
    public static synchronized void receiveMessage(Context context, String partnerId, String content) {
        String key = partnerId == null ? "" : partnerId;
        int count = getUnReadMessage(context, key) + 1;
        unread.put(key, count);
        Intent intent = new Intent("sobot_unreadCountBrocast");
        intent.putExtra("noReadCount", count);
        intent.putExtra("content", content);
        context.sendBroadcast(intent);
    }
}
