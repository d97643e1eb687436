/*
 * Facade the game calls. Lifecycle events go to the activity stub; login, role, float-menu,
 * prohibit and download calls go to the user manager; payments go to the charger; exit goes to the
 * exiter. Each forwarding method reads its field at call time, so a setter swap affects later
 * calls only. Role id, name and level are only stored here, for getRoleMap. The init result is
 * relayed through initCallBack. The proxy adds no logic of its own beyond the null tests on exiter
 * and initCallBack and the user-center test.
 */
package com.pelritec.v4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelritec.game.interf.SGActivityStubInf;
import com.pelritec.game.interf.SGChargerInf;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGExitCallbackInf;
import com.pelritec.game.interf.SGExiterInf;
import com.pelritec.game.interf.SGGameProxyBaseInf;
import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.interf.SGReportDataBackInf;
import com.pelritec.game.interf.SGRoleOptCallBackInf;
import com.pelritec.game.interf.SGUpdateCallBackInf;
import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.interf.SGUserManagerInf;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGRoleParam;
import com.pelritec.game.model.SGVar;
import com.pelritec.game.pelritec.PELRITECActivityStubImpl;
import com.pelritec.game.pelritec.PELRITECCharger;
import com.pelritec.game.pelritec.PELRITECUserManagerImpl;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Holds the channel's role objects (activity stub, charger, user manager, exiter) and forwards
 * every game call to them.
 */
public class BaseGameProxy implements SGGameProxyBaseInf {
    /** The default "pelritec" channel's roles; another channel's classes replace them at init. */
    private SGActivityStubInf activityStub = PELRITECActivityStubImpl.getInstance();
    private SGChargerInf charger = PELRITECCharger.getInstance();
    private SGUserManagerInf userManager = PELRITECUserManagerImpl.getInstance();
    /**
     * Null until setExiter runs; exit then does nothing.
     */
    private SGExiterInf exiter;
    /**
     * Set by setInitCallBack; until then any result passed to initCallBack(result) is dropped, not
     * queued.
     */
    private SGCommonResult initCallBack;
    /**
     * Role fields start null and are written only by the setUserRole setters; only getRoleMap
     * reads them, and they are never passed to the user manager.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;

    public void setActivityStub(SGActivityStubInf activityStub) {
        this.activityStub = activityStub;
    }

    public void setCharger(SGChargerInf charger) {
        this.charger = charger;
    }

    public void setUserManager(SGUserManagerInf userManager) {
        this.userManager = userManager;
    }

    public void setExiter(SGExiterInf exiter) {
        this.exiter = exiter;
    }

    public void setInitCallBack(SGCommonResult initCallBack) {
        this.initCallBack = initCallBack;
    }

    public void initCallBack(SGResult result) {
        if (initCallBack != null) {
            initCallBack.onResult(result);
        }
    }

    /** The login answer for the game: the bundle's entries as a JSON object. */
    public String getLoginSuccString(Bundle bundle) {
        // Each bundle value goes in through JSONObject.put, and a null value leaves its key out.
        // For example, {uid:"42", token:null} gives {"uid":"42"}. A null bundle throws inside the
        // try, so the answer is then "{}". If put throws partway, for instance on a NaN double,
        // the keys already copied stay in the answer.
        JSONObject json = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                json.put(key, bundle.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Application-level hooks are accepted but do nothing at this level, as does
     * checkVersionUpdate.
     */
    @Override
    public void applicationInit(Activity activity) {
    }

    @Override
    public void applicationDestroy(Activity activity) {
    }

    @Override
    public void login(Activity activity, Bundle bundle) {
        userManager.login(activity, bundle);
    }

    @Override
    public void logout(Activity activity, Bundle bundle) {
        userManager.logout(activity, bundle);
    }

    @Override
    public void exit(Activity activity, SGExitCallbackInf callback) {
        // Without an exiter the call returns silently, and the game's exit callback is never
        // invoked.
        if (exiter != null) {
            exiter.exit(activity, callback);
        }
    }

    @Override
    public void payFixed(Context context, String goodsId, String goodsName, int money, int count, String orderId, SGPayCallBackInf callBack) {
        // A charger extending BaseCharger gets a PayInfo. Any other charger is cast to BasePayStub
        // and gets a PayParam, so a charger that extends neither throws ClassCastException here.
        // Both objects are built from the same six arguments in the same order.
        if (charger instanceof BaseCharger) {
            ((BaseCharger) charger).payFixed(context, new PayInfo(goodsId, goodsName, money, count, orderId, callBack));
            return;
        }
        ((BasePayStub) charger).payFixed(context, new PayParam(goodsId, goodsName, money, count, orderId, callBack));
    }

    @Override
    public void payUnFixed(Context context, String goodsId, String goodsName, int money, int count, String orderId, SGPayCallBackInf callBack) {
        // Same dispatch as payFixed: the charger's base class decides between PayInfo and
        // PayParam.
        if (charger instanceof BaseCharger) {
            ((BaseCharger) charger).payUnFixed(context, new PayInfo(goodsId, goodsName, money, count, orderId, callBack));
            return;
        }
        ((BasePayStub) charger).payUnFixed(context, new PayParam(goodsId, goodsName, money, count, orderId, callBack));
    }

    @Override
    public void createRole(Activity activity, String roleName, String desc, String extendStr, SGRoleOptCallBackInf callBack) {
        // The SGRoleParam overload is chosen by argument count: four here, five for upgradeRole
        // and seven for reportOptData.
        userManager.roleCreate(activity, new SGRoleParam(roleName, desc, extendStr, callBack));
    }

    @Override
    public void upgradeRole(Activity activity, String roleName, String level, String desc, String extendStr, SGRoleOptCallBackInf callBack) {
        userManager.roleUpgrade(activity, new SGRoleParam(roleName, level, desc, extendStr, callBack));
    }

    @Override
    public void reportOptData(Activity activity, String roleId, String roleName, String level, String type, String desc, String extendStr, SGReportDataBackInf callBack) {
        userManager.reportOptData(activity, new SGRoleParam(roleId, roleName, level, type, desc, extendStr, callBack));
    }

    /**
     * Empty, so the update callback is never called.
     */
    @Override
    public void checkVersionUpdate(Activity activity, SGUpdateCallBackInf callBack) {
    }

    @Override
    public int postZCUnReadMessage(Activity activity) {
        return userManager.postZCUnReadMessage(activity);
    }

    @Override
    public void setUserListener(Activity activity, SGUserListenerInf listener) {
        userManager.setUserListener(activity, listener);
    }

    @Override
    public void showFloatMenu(Activity activity) {
        userManager.showFloatMenu(activity);
    }

    @Override
    public void hideFloatMenu(Activity activity) {
        userManager.hideFloatMenu(activity);
    }

    @Override
    public boolean userCenter(Activity activity) {
        // When the user manager reports no user center, this returns false without calling
        // userCenter; true means the call was made.
        if (!userManager.isHasUserCenter()) {
            return false;
        }
        userManager.userCenter(activity);
        return true;
    }

    @Override
    public void setUserRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public void setUserRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public void setUserRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /** The role the game last reported, as roleId, roleName and roleLevel. */
    public HashMap<String, String> getRoleMap() {
        // Builds a fresh map on each call, with all three keys always present and null for roles
        // never set. For example, after only setUserRoleId("7") it holds roleId=7, roleName=null
        // and roleLevel=null.
        HashMap<String, String> map = new HashMap<>();
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);
        return map;
    }

    @Override
    public void showBindMenu(Activity activity) {
        userManager.showBindMenu(activity);
    }

    @Override
    public UserInfo getUser() {
        // Reads the shared SGVar.meUser rather than asking the user manager, so it returns
        // whatever last wrote that field.
        return SGVar.meUser;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Goes to whichever activity stub is held at call time, so a stub set after onCreate
        // receives only later events.
        activityStub.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
        activityStub.onCreate(activity);
    }

    @Override
    public void onStop(Activity activity) {
        activityStub.onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        activityStub.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        activityStub.onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        activityStub.onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        activityStub.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        activityStub.onNewIntent(intent);
    }

    @Override
    public void showProhibit(Activity activity) {
        userManager.showProhibit(activity);
    }

    @Override
    public void downloadApk(Activity activity, String url) {
        // The user manager handles the download; this proxy passes the url on unchecked.
        userManager.downloadApk(activity, url);
    }
}
