package com.pelritec.sdk.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import com.pelritec.v4.AppInstallTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's install receiver records a package install; other broadcasts are ignored. */
@RunWith(RobolectricTestRunner.class)
public class PelriTecInstallReceiverTest {

    @Test
    public void packageAddedBroadcastIsRecordedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        int before = AppInstallTracker.getInstance().getInstallCount();

        // Robolectric registers manifest receivers without their data scheme, so the package
        // broadcast is handed to the receiver the manifest names.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(PelriTecInstallReceiver.class.getName(), receivers.get(0).activityInfo.name);

        PelriTecInstallReceiver.getInstance().onReceive(app, added);
        PelriTecInstallReceiver.getInstance().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));

        assertEquals(before + 1, AppInstallTracker.getInstance().getInstallCount());
    }
}
