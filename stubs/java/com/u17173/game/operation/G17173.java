// Stand-in for G17173, the entry of another operator's login and pay service, which can't be had.
// Login asks the server set by the system property pelritec.server (else env PELRITEC_SERVER) for a
// user; billing can't be had, so every payment answers unpaid. There is no float menu to show.
package com.u17173.game.operation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.LoginResult;
import com.u17173.game.operation.data.model.PayResult;
import com.u17173.game.operation.user.LoginStateListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
        new Thread(() -> {
            try {
                String server = System.getProperty("pelritec.server", System.getenv("PELRITEC_SERVER"));
                HttpURLConnection c = (HttpURLConnection) new URL(server + "g17173/login").openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(("ua=" + URLEncoder.encode(packageName, "UTF-8")).getBytes("UTF-8"));
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                final LoginResult result = new LoginResult(body.toString("UTF-8"));
                main.post(() -> loginStateListener.onLogin(result));
            } catch (Exception e) {
                Log.w("G17173", "login failed", e);
            }
        }).start();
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
