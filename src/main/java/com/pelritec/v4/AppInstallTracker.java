package com.pelritec.v4;

/**
 * Counts the package installs PelriTecInstallReceiver reports (for example the apk fetched by
 * downloadApk once the user has installed it).
 */
public class AppInstallTracker {

    private static final AppInstallTracker INSTANCE = new AppInstallTracker();

    private int installCount;

    public static AppInstallTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onPackageAdded() {
        installCount++;
    }

    public synchronized int getInstallCount() {
        return installCount;
    }
}
