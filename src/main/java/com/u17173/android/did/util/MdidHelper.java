/*
 * Bridges to MdidSdkHelper. getDeviceIds starts the SDK with this object as listener, and the
 * identifiers arrive later through OnSupport, which packs them into an MdidInfo for the
 * AppIdsUpdater given at construction. A null updater means the results are dropped.
 */
package com.u17173.android.did.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 移动设备标识接口（IDs）
 */
public class MdidHelper implements IIdentifierListener {

    public AppIdsUpdater mAppIdsUpdater;

    private int CallFromReflect(Context ctx) {
        return MdidSdkHelper.InitSdk(ctx, true, this);
    }

    public MdidHelper(AppIdsUpdater mAppIdsUpdater) {
        this.mAppIdsUpdater = mAppIdsUpdater;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            if (mAppIdsUpdater != null) {
                // With no supplier, the updater still gets an MdidInfo, with isSupport false and
                // all three ids null.
                mAppIdsUpdater.OnIdsAvalid(new MdidInfo());
            }
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        MdidInfo info = new MdidInfo();
        info.isSupport = isSupport;
        info.oaid = oaid;
        info.vaid = vaid;
        info.aaid = aaid;
        if (mAppIdsUpdater != null) {
            mAppIdsUpdater.OnIdsAvalid(info);
        }
    }

    public boolean getDeviceIds(Context cxt) {
        int errCode = CallFromReflect(cxt);
        String msg = "code=" + errCode;
        // Only the return codes 0 and 1008614 count as success; any other code returns false.
        return errCode == 0 || errCode == 1008614;
    }

    public static class MdidInfo {
        public String aaid;
        public boolean isSupport;
        public String oaid;
        public String vaid;
    }


    public interface AppIdsUpdater {
        void OnIdsAvalid(MdidInfo info);
    }
}
