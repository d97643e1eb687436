/*
 * Declares the operations a game Activity calls on an SDK implementation: setup and teardown,
 * login and logout, exit, payment, role creation and level updates, data reports, version checks,
 * floating and binding menus, user details, and forwarding of Activity lifecycle events. Several
 * operations take a callback interface argument (exit, payment, role, report, update and the user
 * listener). Only postZCUnReadMessage, userCenter and getUser return a value.
 */
package com.pelritec.game.interf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelritec.v4.UserInfo;

/********************************************************
 * 类描述: 【 SDK与游戏联系的桥梁 】                           *
 * 调用:   Activity通过proxy调用SDK里面的所有方法                 *
 ********************************************************/
public abstract interface SGGameProxyBaseInf
{
	public abstract void applicationInit(Activity paramActivity);

	public abstract void applicationDestroy(Activity paramActivity);

	public abstract void login(Activity paramActivity, Bundle paramBundle);

	public abstract void logout(Activity paramActivity, Bundle paramBundle);

	public abstract void exit(Activity paramActivity, SGExitCallbackInf paramSGExitCallbackInf);

	/**
	 * Takes a Context rather than an Activity, unlike the login and role calls. Because the method
	 * is void, the SGPayCallBackInf argument is the only way back to the caller.
	 */
	public abstract void payFixed(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, String paramString3, SGPayCallBackInf paramSGPayCallBackInf);

	/**
	 * Has exactly the same parameter list as payFixed, so callers choose between the two payment
	 * kinds by method name alone.
	 */
	public abstract void payUnFixed(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, String paramString3, SGPayCallBackInf paramSGPayCallBackInf);

	public abstract void createRole(Activity paramActivity, String paramString1, String paramString2, String paramString3, SGRoleOptCallBackInf paramSGRoleOptCallBackInf);

	public abstract void upgradeRole(Activity paramActivity, String paramString1, String paramString2, String paramString3, String paramString4, SGRoleOptCallBackInf paramSGRoleOptCallBackInf);

	public abstract void reportOptData(Activity paramActivity, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, SGReportDataBackInf paramSGReportDataBackInf);

	public abstract void checkVersionUpdate(Activity paramActivity, SGUpdateCallBackInf paramSGUpdateCallBackInf);

	public abstract int postZCUnReadMessage(Activity paramActivity);

	/**
	 * Registers an SGUserListenerInf against an Activity, separately from the per-call callbacks
	 * the other methods take.
	 */
	public abstract void setUserListener(Activity paramActivity, SGUserListenerInf paramSGUserListenerInf);

	public abstract void showFloatMenu(Activity paramActivity);

	public abstract void hideFloatMenu(Activity paramActivity);

	public abstract boolean userCenter(Activity paramActivity);

	/**
	 * This setter and the next two take only a string, with no Activity or callback.
	 */
	public abstract void setUserRoleId(String paramString);

	public abstract void setUserRoleName(String paramString);

	public abstract void setUserRoleLevel(String paramString);

	public abstract void showBindMenu(Activity paramActivity);

	public abstract UserInfo getUser();

	/**
	 * This method through onDestroy take the Activity whose lifecycle event is being forwarded,
	 * while onNewIntent takes only the Intent.
	 */
	public abstract void onActivityResult(Activity paramActivity, int paramInt1, int paramInt2, Intent paramIntent);

	public abstract void onCreate(Activity paramActivity);

	public abstract void onStop(Activity paramActivity);

	public abstract void onPause(Activity paramActivity);

	public abstract void onResume(Activity paramActivity);

	public abstract void onRestart(Activity paramActivity);

	public abstract void onDestroy(Activity paramActivity);

	public abstract void onNewIntent(Intent paramIntent);

	public abstract void showProhibit(Activity paramActivity);

	public abstract void downloadApk(Activity paramActivity, String paramString);
}
