/*
 * Listens for package-added broadcasts and reacts to each one. It tells AppInstallTracker that a
 * package was installed and logs the installed package name. A single shared instance is available
 * through a static holder.
 */
package com.pelritec.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelritec.v4.AppInstallTracker;
import com.orhanobut.logger.Logger;

public class PelriTecInstallReceiver extends BroadcastReceiver {

    public static PelriTecInstallReceiver getInstance() {
        return PelriTecInstallReceiver.SingletonHolder.getInstance();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // For this broadcast the data URI has the form package:<name>, so its scheme-specific part
        // is the package name.
        if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, intent.getAction()) && intent.getData() != null) {
            //接收安装广播
            String packageName = intent.getData().getSchemeSpecificPart();
            AppInstallTracker.getInstance().onPackageAdded();
            Logger.d("已完成安装的app的包名是-------->" + packageName);
        }
    }

    public static class SingletonHolder {
        /**
         * Created when the holder class is first initialized, which happens on the first
         * getInstance call.
         */
        public static final PelriTecInstallReceiver instance = new PelriTecInstallReceiver();

        public static PelriTecInstallReceiver getInstance() {
            return instance;
        }
    }
}
