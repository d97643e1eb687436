/*
 * Singleton bridge between the host SDK and G17173 login. init stores the activity, completes
 * platform initialization, reports init success to the proxy and installs a login-state listener;
 * login and logout only ask the platform to act. On login the listener parses the platform's JSON
 * result, records app_id as the user name, builds a login string from three fields and hands it to
 * the user manager's static listener, then shows the float menu. On logout it reports success and
 * hides the menu. init must run before login so that the listener and the stored activity exist.
 */
package com.pelritec.game;

import android.app.Activity;
import android.os.Bundle;

import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.v4.SDKGlobals;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.model.LoginResult;
import com.u17173.game.operation.user.LoginStateListener;

import org.json.JSONException;
import org.json.JSONObject;

public class P17173Wrapper {
    /**
     * 单例对象获取
     */
    public static P17173Wrapper instance() {
        return WrapperHolder.get();
    }

    public static class WrapperHolder {
        /**
         * Built when the holder class is first initialized, which happens on the first instance()
         * call.
         */
        public static final P17173Wrapper INSTANCE = new P17173Wrapper();

        public static P17173Wrapper get() {
            return INSTANCE;
        }
    }


    /**
     * The activity given to init, not the ones passed to login or logout, is the one the listener
     * uses for the float menu.
     */
    public Activity activity;

    public void init(Activity act) {
        activity = act;

        G17173.getInstance().afterPermissionResultInit(activity.getApplication());
        SDKGlobals.productId = SGVar.productId;
        SGGameProxy.instance().initCallBack(SGResult.succ);

        G17173.getInstance().setLoginStateListener(new LoginStateListener() {

            @Override
            public void onLogin(LoginResult result) {
                try {
                    // If the result lacks any of the three fields, JSONException is thrown and
                    // only printed, so the host listener receives no login result.
                    JSONObject resultObj = new JSONObject(result.getResult());
                    // 以 app_id 作为当前用户名
                    SGVar.meUser.setUserName(resultObj.getString("app_id"));

                    Bundle extInfo = new Bundle();
                    extInfo.putString("authorization", resultObj.getString("authorization"));
                    extInfo.putString("userAgent", resultObj.getString("user_agent"));
                    extInfo.putString("app_id", resultObj.getString("app_id"));

                    String loginSuccString = SGGameProxy.instance().getLoginSuccString(extInfo);
                    SGResult sgResult = new SGResult(1000, loginSuccString, loginSuccString);
                    P17173UserManagerImpl.userListener.onLogin(sgResult);
                    G17173.getInstance().showFloatMenu(activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogout() {
                P17173UserManagerImpl.userListener.onLogout(SGResult.succ);
                G17173.getInstance().hideFloatMenu(activity);
            }
        });
    }

    /**
     * extInfo is not used; the outcome comes back through the listener installed in init.
     */
    public void login(Activity act, Bundle extInfo) {
        G17173.getInstance().login(act);
    }

    public void logout(Activity act, Bundle extInfo) {
        G17173.getInstance().logout(act);
    }
}
