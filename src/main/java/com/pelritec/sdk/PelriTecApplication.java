/*
 * Sets up the application process: onCreate registers a Logger adapter, and a static callback
 * stores the device identifier it receives so any code can read it through getOaid.
 */
package com.pelritec.sdk;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;

import com.pelritec.v4.OaidHelper;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class PelriTecApplication extends Application {

    /**
     * Holds the empty string until APP_IDS_UPDATER is invoked, so getOaid gives no sign of whether
     * an identifier has arrived yet.
     */
    public static String oaid = "";
    public static final OaidHelper.OaidCallback APP_IDS_UPDATER = id -> {
        PelriTecApplication.oaid = id;
    };

    public static String getOaid() {
        return oaid;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //log初始化
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)// 显示线程信息
                .tag("AAAA")// 自定义日志标记
                .build();
        // isLoggable returns false for every priority and tag, so this adapter drops all Logger
        // output and the pretty format built above is never printed.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override public boolean isLoggable(int priority, @Nullable String tag) {
                return false;
            }
        });
    }
}
