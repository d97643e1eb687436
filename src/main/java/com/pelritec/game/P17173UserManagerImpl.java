/*
 * Implements the host user-manager interface for this channel. Login and logout go through the
 * wrapper, float menus through G17173, and customer-service chat and APK download through
 * AccountManager. Role creation, upgrade and extended-data submission each overwrite some fields of
 * one shared RoleInfo and then track it with a different type number: 1, 3 and 2. The listener is
 * stored statically so the wrapper's login callbacks can reach it, so setUserListener must run
 * before any login result arrives. Account switching, the user center and several role hooks do
 * nothing or report that they are unsupported.
 */
package com.pelritec.game;

import android.app.Activity;
import android.os.Bundle;

import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.interf.SGUserManagerInf;
import com.pelritec.game.model.SGRoleParam;
import com.pelritec.v4.AccountManager;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.model.RoleInfo;
import com.u17173.game.operation.event.EventTracker;

import java.util.Map;

public class P17173UserManagerImpl implements SGUserManagerInf {
    public static SGUserListenerInf userListener;
    /**
     * Shared across role calls, so fields a later call does not set keep earlier values, e.g.
     * roleUpgrade keeps the zone and name left by roleCreate or submitExtendData.
     */
    public RoleInfo roleInfo = new RoleInfo();

    @Override
    public void changeAccount(final Activity activity, Bundle extInfo) {
    }

    @Override
    public void downloadApk(Activity activity, String apkUrl) {
        AccountManager.getInstance().downloadApk(activity, apkUrl);
    }

    @Override
    public void hideFloatMenu(Activity activity) {
        G17173.getInstance().hideFloatMenu(activity);
    }

    @Override
    public boolean isHasUserCenter() {
        return false;
    }

    @Override
    public boolean isSupportChangeAccount() {
        return false;
    }

    @Override
    public void login(Activity activity, Bundle extInfo) {
        P17173Wrapper.instance().login(activity, extInfo);
    }

    @Override
    public void logout(Activity activity, Bundle extInfo) {
        P17173Wrapper.instance().logout(activity, extInfo);
    }

    @Override
    public void openZcChat(Activity activity) {
        AccountManager.getInstance().openZcChat(activity);
    }

    @Override
    public int postZCUnReadMessage(Activity activity) {
        // The count is returned unchanged.
        return AccountManager.getInstance().getUnReadMessageCount(activity);
    }

    @Override
    public void reportOptData(Activity activity, SGRoleParam roleParam) {

    }

    @Override
    public void roleCreate(Activity activity, SGRoleParam roleParam) {

    }

    @Override
    public void roleCreate(Activity activity, SGRoleParam roleParam, Map<String, String> ext) {
        // Each key is read in its own try, so a null ext map leaves all four values as empty
        // strings instead of failing; a present map lacking a key gives null.
        String serverId = "";
        try {
            serverId = ext.get("serverId");
        } catch (NullPointerException ne) {

        }
        String serverName = "";
        try {
            serverName = ext.get("serverName");
        } catch (NullPointerException ne) {

        }
        String roleId = "";
        try {
            roleId = ext.get("roleId");
        } catch (NullPointerException ne) {

        }
        String roleName = "";
        try {
            roleName = ext.get("roleName");
        } catch (NullPointerException ne) {

        }

        roleInfo.zoneId = serverId;
        roleInfo.zoneName = serverName;
        roleInfo.roleId = roleId;
        roleInfo.roleName = roleName;
        // Creation always reports level 1, whatever roleParam holds.
        roleInfo.roleLevel = 1;

        // Type 1 marks creation; submitExtendData tracks with 2 and roleUpgrade with 3.
        EventTracker.getInstance().trackRoleInfo(activity, roleInfo, 1);
    }

    @Override
    public void roleUpgrade(Activity activity, SGRoleParam roleParam) {

    }

    @Override
    public void roleUpgrade(Activity activity, SGRoleParam roleParam, Map<String, String> ext) {
        // Unlike roleCreate, ext and roleParam must be non-null here, and the level must parse as
        // an integer, e.g. "12" gives 12 while "" throws NumberFormatException out of this method.
        roleInfo.roleId = ext.get("roleId");
        roleInfo.roleLevel = Integer.parseInt(roleParam.getLevel());

        EventTracker.getInstance().trackRoleInfo(activity, roleInfo, 3);
    }

    @Override
    public void setUserListener(final Activity activity, final SGUserListenerInf listener) {
        // Stored in a static field, so the last call wins for every instance and for the wrapper's
        // callbacks.
        userListener = listener;
    }

    @Override
    public void showBindMenu(Activity activity) {

    }

    @Override
    public void showFloatMenu(Activity activity) {
        G17173.getInstance().showFloatMenu(activity);
    }

    @Override
    public void showProhibit(Activity activity) {

    }

    @Override
    public void submitExtendData(Activity activity, Bundle data) {
        roleInfo.roleId = data.getString("roleId");
        roleInfo.roleName = data.getString("roleName");
        // roleLevel must be an integer string; a missing key makes getString return null, and
        // parseInt then throws.
        roleInfo.roleLevel = Integer.parseInt(data.getString("roleLevel"));
        roleInfo.zoneId = data.getString("zoneId");
        roleInfo.zoneName = data.getString("zoneName");

        EventTracker.getInstance().trackRoleInfo(activity, roleInfo, 2);
    }

    @Override
    public void userCenter(Activity activity) {

    }

}
