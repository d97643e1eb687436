package com.pelritec.v4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.view.activity.PelriTecWebActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** A user name or phone is invalid when empty or holding more than letters, digits and underscores. */
    public static boolean isInvalidName(String s) {
        return isEmpty(s) || !s.matches("\\w+");
    }

    /** Now, in seconds, as the servers' "t" field. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The user agreement and the privacy policy are pages of the account server. */
    public static void openAgreement(Activity activity) {
        openPage(activity, "用户协议", PelriTecConstant.pathPrefix + "agreement");
    }

    public static void openPolicy(Activity activity) {
        openPage(activity, "隐私协议", PelriTecConstant.pathPrefix + "policy");
    }

    private static void openPage(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, PelriTecWebActivity.class);
        intent.putExtra("webTitle", title);
        intent.putExtra("openUrl", url);
        activity.startActivity(intent);
    }

    /** Now, as yyyy-MM-dd HH:mm:ss. */
    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** The hex md5 of a name, used for file names the SDK keeps on shared storage (e.g. the saved cids). */
    public static String encode(String s) {
        return SDKUtils.sign(s);
    }

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Widens a small view's touch area by the given pixels on each side. */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /** The height the text view needs at its current width. */
    public static int measureHeight(TextView view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }
}
