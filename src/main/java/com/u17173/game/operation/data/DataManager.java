/*
 * Builds one HTTP client that the remote user and pay services share, and keeps its request
 * interceptor so the auth token can be changed later. getInstance returns null until init runs,
 * and init needs G17173's init config already set, because the constructor reads its debug flag.
 * logout and setAuthorization only change the token inside that shared interceptor, so later
 * requests from either service pick up the change.
 */
package com.u17173.game.operation.data;

import android.app.Application;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.https.HostnameVerifierImpl;
import com.u17173.game.operation.data.https.SslSocketFactories;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.data.remote.RemotePayService;
import com.u17173.game.operation.data.remote.RemoteUserService;
import com.u17173.game.operation.user.UserManager;
import com.u17173.http.EasyHttp;

import javax.net.ssl.TrustManager;

public class DataManager {

    private static DataManager instance;
    private G173Interceptor interceptor;

    private PayService payService;
    private UserService userService;

    private EasyHttp easyHttp;

    private DataManager(Application application, Env env, Lib lib) {
        easyHttp = new EasyHttp(application, env.getBaseUrl1());
        easyHttp.addBackupBaseUrl(env.getBaseUrl2());
        easyHttp.addBackupBaseIP(env.getIp(), env.getIpHost());
        easyHttp.setSSLSocketFactory(SslSocketFactories.create(new TrustManager[]{}));
        easyHttp.setHostnameVerifier(new HostnameVerifierImpl());
        // The interceptor is kept in a field so that logout and setAuthorization reach the same
        // instance the client runs.
        easyHttp.addInterceptor( interceptor = new G173Interceptor(lib));
        easyHttp.setDebug(G17173.getInstance().getInitConfig().isDebug());
        easyHttp.setRetryController(new HttpRetryController(easyHttp));

        userService = new RemoteUserService(env, easyHttp);
        payService = new RemotePayService(env, easyHttp);

        // Restores the token of a stored, valid user, so requests sent right after start-up
        // already carry it.
        User u = UserManager.getInstance().getUser();
        if (u != null && u.isValid()) {
            setAuthorization(u.token);
        }
    }

    public static DataManager getInstance() {
        return instance;
    }

    public static void init(Application application, Env env, Lib lib) {
        // Each call replaces the instance with a new client and interceptor; services taken from
        // the old instance keep the old token state.
        instance = new DataManager(application, env, lib);
    }

    public EasyHttp getEasyHttp() { return easyHttp; }

    public G173Interceptor getG173Interceptor() { return interceptor; }

    public PayService getPayService() {
        return payService;
    }

    public UserService getUserService() {
        return userService;
    }

    public void logout() {
        interceptor.clearToken();
    }

    public void setAuthorization(String token) {
        interceptor.setToken(token);
    }

}
