// Stand-in for G17173, the entry of another operator's login and pay service, which can't be had.
// Login asks the server set by the system property pelritec.server (else env PELRITEC_SERVER) for a
// user; billing can't be had, so every payment answers unpaid. There is no float menu to show.
package com.u17173.game.operation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelritec.v4.HttpClient;
import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.LoginResult;
import com.u17173.game.operation.data.model.PayResult;
import com.u17173.game.operation.user.LoginStateListener;

public class G17173 {

    public interface PayCallback {
        void onPayResult(PayResult result);
    }

    private static final G17173 INSTANCE = new G17173();

    private final Handler main = new Handler(Looper.getMainLooper());
    private LoginStateListener loginStateListener;
    private String packageName = "";

    public static G17173 getInstance() {
        return INSTANCE;
    }

    public void afterPermissionResultInit(Application application) {
        packageName = application.getPackageName();
    }

    public void setLoginStateListener(LoginStateListener listener) {
        loginStateListener = listener;
    }

    public void login(Activity activity) {
        Bundle params = new Bundle();
        params.putString("ua", packageName);
        String server = System.getProperty("pelritec.server", System.getenv("PELRITEC_SERVER"));
        new HttpClient().sendRequest(server + "g17173/login", params,
                response -> loginStateListener.onLogin(new LoginResult(response.getBody())));
    }

    public void logout(Activity activity) {
        main.post(() -> loginStateListener.onLogout());
    }

    public void pay(Activity activity, CreateOrderParams params, PayCallback callback) {
        main.post(() -> callback.onPayResult(new PayResult(10001, "unpaid")));
    }

    public void showFloatMenu(Activity activity) {
    }

    public void hideFloatMenu(Activity activity) {
    }

    public void onCreate(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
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

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
