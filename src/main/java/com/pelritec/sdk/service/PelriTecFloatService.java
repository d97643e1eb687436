/*
 * Shows a floating button over other apps for as long as this service runs, and removes it when
 * the service is destroyed. addFloatView builds the button and configures the shared
 * AccountManager.floatLayoutParams object for an overlay window. It then adds the button to the
 * WindowManager. Tapping the button opens PelriTecMainActivity in user-center mode. If the current
 * user has no user name, a toast is shown instead.
 */
package com.pelritec.sdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.weight.FloatView;
import com.pelritec.v4.AccountManager;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.ToastUtil;

public class PelriTecFloatService extends Service implements View.OnClickListener{
    /**
     * Set in addFloatView and read again in onDestroy to remove the view.
     */
    public WindowManager windowManager = null;
    public FloatView floatView = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service exists only while it is started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service instance, so one overlay button exists per started service.
        addFloatView();
    }

    @SuppressLint("RtlHardcoded")
    public final void addFloatView() {
        floatView = new FloatView(getApplicationContext());
        floatView.setOnClickListener(this);
        floatView.setImageResource(ResourceUtil.getDrawableId(getApplicationContext(), "cx_user_center_selector"));
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        // This is the object held by AccountManager.floatLayoutParams, not a new one, so every
        // assignment below changes that shared object.
        WindowManager.LayoutParams layoutParams = AccountManager.floatLayoutParams;
        // 按系统版本选择悬浮窗类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The overlay type depends on the API level: 19 to 22 use TYPE_TOAST, 23 to 25 use
            // TYPE_PHONE, and 26 or higher uses TYPE_APPLICATION_OVERLAY. For example, API 23 gets
            // TYPE_PHONE. Below 19 no branch runs, so whatever type the shared params already held
            // is kept.
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside the button reach the windows behind it.
        // NOT_FOCUSABLE keeps key events and the keyboard with the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, so 0,0 puts the
        // button exactly in that corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (windowManager != null) {
            // The view is attached only when the system returned a WindowManager.
            windowManager.addView(floatView, layoutParams);
        }
    }


    @Override
    public void onClick(View view) {
        // With no user name there is nothing to open, so the click ends after the toast.
        if (TextUtils.isEmpty(SdkConfig.userInfo.getUserName())) {
            ToastUtil.show(getApplicationContext(), "抱歉，此账号不支持绑定账号");
            return;
        }
        Intent intent = new Intent(this, PelriTecMainActivity.class);
        // The start comes from a Service context rather than an Activity, so NEW_TASK is needed
        // for the activity to launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // PelriTecMainActivity.initView reads this value and routes it to goToUserCenterFragment.
        intent.putExtra(PelriTecMainActivity.ACTION, PelriTecMainActivity.FLAG_FLOATCLICK);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The overlay is detached before the service finishes tearing down.
        windowManager.removeView(floatView);
        super.onDestroy();
    }
}
