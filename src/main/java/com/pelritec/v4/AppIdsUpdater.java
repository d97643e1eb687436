package com.pelritec.v4;

import android.content.Context;

import com.u17173.android.did.util.MdidHelper;

/** Asks the device-identifier service for the ids and hands the OAID to the application's callback. */
public class AppIdsUpdater implements MdidHelper.AppIdsUpdater {
    private final OaidHelper.OaidCallback callback;

    public AppIdsUpdater(OaidHelper.OaidCallback callback) {
        this.callback = callback;
    }

    public void start(Context context) {
        new MdidHelper(this).getDeviceIds(context);
    }

    @Override
    public void OnIdsAvalid(MdidHelper.MdidInfo info) {
        if (info.oaid != null) {
            callback.onIdsValid(info.oaid);
        }
    }
}
