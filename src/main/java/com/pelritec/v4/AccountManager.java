package com.pelritec.v4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.model.PelriTecResult;

/**
 * The account layer behind the channel's role objects: init asks the server for the init info and
 * answers the game's callback with 1, or -1 and the server's message.
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    /** The game's activity from the last init. */
    public static Activity activity;

    /** Answers init, login, logout and pay results; set by init. */
    private IPelriTecCallBack callBack;

    public static AccountManager getInstance() {
        return instance;
    }

    public void init(final Activity activity, PelriTecGameSetting setting, final IPelriTecCallBack callBack) {
        AccountManager.activity = activity;
        this.callBack = callBack;
        SdkConfig.gameId = setting.getGameId();
        SdkConfig.appSecret = setting.getSignKey();
        SdkConfig.platform = setting.getChannel();
        SdkConfig.adChannelId = setting.getAdvertiseId();
        SdkConfig.adChannelChildId = setting.getAdvertise_Child_Id();
        SdkConfig.orientation = setting.getOrientation();
        SdkConfig.appContext = activity.getApplicationContext();
        ApiClient.getInstance().requestInitInfo(new ResultCallback() {
            @Override
            public void onResult(final PelriTecResult result, Bundle bundle) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isOK()) {
                            callBack.callBack(1, null);
                        } else {
                            callBack.callBack(-1, result.getMsg());
                        }
                    }
                });
            }
        });
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
