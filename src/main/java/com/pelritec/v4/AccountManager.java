package com.pelritec.v4;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.pelritec.game.model.SGVar;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.service.PelriTecFloatService;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;
import com.pelritec.sdk.view.fragment.user.PelriTecProhibitFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecServicesFragment;
import com.sobot.chat.ZCSobotApi;

/**
 * The account layer behind the channel's role objects: init asks the server for the init info and
 * answers the game's callback with 1, or -1 and the server's message.
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    /** The game's activity from the last init. */
    public static Activity activity;

    /** Where the floating menu button sits; the float service and the button share it. */
    public static WindowManager.LayoutParams floatLayoutParams = new WindowManager.LayoutParams();

    /** Answers init, login, logout and pay results; set by init, which also hands it to the pay screen. */
    private IPelriTecCallBack callBack;

    public static AccountManager getInstance() {
        return instance;
    }

    public void init(final Activity activity, PelriTecGameSetting setting, final IPelriTecCallBack callBack) {
        AccountManager.activity = activity;
        this.callBack = callBack;
        PelriTecPayActivity.callBack = callBack;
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

    /** Opens the account screens; a login answers the init callback with 2 and the user. */
    public void login(Activity activity) {
        PelriTecMainActivity.callBack = callBack;
        activity.startActivity(new Intent(activity, PelriTecMainActivity.class));
    }

    /** Ends the session on this device: the account and the saved token are dropped and the callback gets 3. */
    public void logout(Activity activity) {
        SdkConfig.userInfo.logout();
        SGVar.meUser = new UserInfo();
        PreferenceUtil.putString(activity, "token", "");
        if (callBack != null) {
            callBack.callBack(3, null);
        }
    }

    /** Opens the pay screens for the order; the result reaches the init callback (4 paid, -4 or 5 not). */
    public void pay(Activity activity, PelriTecPayInfo info) {
        PelriTecPayActivity.callBack = callBack;
        Intent intent = new Intent(activity, PelriTecPayActivity.class);
        intent.putExtra("info", info);
        activity.startActivity(intent);
    }

    public void refreshAccount(Activity activity) {
        ApiClient.getInstance().requestUserInfo(new ResultCallback() {
            @Override
            public void onResult(PelriTecResult result, Bundle bundle) {
            }
        });
    }

    /** Hands the new version's address to the browser. */
    public void downloadApk(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The customer-service notice. */
    public void openService(Activity activity) {
        PelriTecServicesFragment.getInstance().show(activity.getFragmentManager(), "PelriTecServicesFragment");
    }

    /** Opens the customer-service chat the way its notification does: ZCReceiver builds the chat's settings. */
    public void openZcChat(Activity activity) {
        activity.sendBroadcast(new Intent("sobot_notification_click"));
    }

    /** Unread chat messages of the current user. */
    public int getUnReadMessageCount(Activity activity) {
        String uid = SGVar.meUser.getUserId();
        return ZCSobotApi.getUnReadMessage(activity, uid == null ? "" : uid);
    }

    public void showProhibit(Activity activity) {
        PelriTecProhibitFragment.getInstance().show(activity.getFragmentManager(), "PelriTecProhibitFragment");
    }

    public void showBindMenu(Activity activity) {
        Intent intent = new Intent(activity, PelriTecMainActivity.class);
        intent.putExtra(PelriTecMainActivity.ACTION, PelriTecMainActivity.FLAG_UNBIND_ACCOUNT);
        activity.startActivity(intent);
    }

    public void showFloatMenu(Activity activity) {
        activity.startService(new Intent(activity, PelriTecFloatService.class));
    }

    public void hideFloatMenu(Activity activity) {
        activity.stopService(new Intent(activity, PelriTecFloatService.class));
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
