/*
 * Implements the game's user-manager interface mostly by delegating to the shared account manager:
 * login, logout, account switching, menus, chat and unread counts. Login and logout results do not
 * come back through these methods. They arrive in the wrapper's result callback, which reads the
 * listener stored by setUserListener. Role creation, role upgrade and data reporting never contact
 * the account manager; they only answer the supplied callback with code 1000.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;
import android.os.Bundle;

import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.interf.SGUserManagerInf;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGRoleParam;
import com.pelritec.v4.AccountManager;

import java.util.Map;

public class PELRITECUserManagerImpl implements SGUserManagerInf {
	/**
	 * Static so the wrapper's callback can reach it. setUserListener must run before any login or
	 * logout result arrives, or the callback finds it null.
	 */
	public static SGUserListenerInf userListener;

	private PELRITECUserManagerImpl() {
	}

	public static class PELRITECUserManagerImplHolder {
		public static final PELRITECUserManagerImpl instance = new PELRITECUserManagerImpl();

		/** 获得单例 */
		public static PELRITECUserManagerImpl getInstance() {
			return instance;
		}
	}

	public static PELRITECUserManagerImpl getInstance() {
		return PELRITECUserManagerImplHolder.getInstance();
	}

	@Override
	public void changeAccount(Activity activity, Bundle param) {
		AccountManager.getInstance().logout(activity);
		AccountManager.getInstance().login(activity);

	}

	@Override
	public void downloadApk(Activity activity, String url) {
		AccountManager.getInstance().downloadApk(activity, url);
	}

	@Override
	public void hideFloatMenu(Activity activity) {
		AccountManager.getInstance().hideFloatMenu(activity);

	}

	@Override
	public boolean isHasUserCenter() {
		// No user center is offered, which matches userCenter doing nothing.
		return false;
	}

	@Override
	public boolean isSupportChangeAccount() {
		return true;
	}

	@Override
	public void login(Activity activity, Bundle params) {
		AccountManager.getInstance().login(activity);

	}

	@Override
	public void logout(Activity activity, Bundle bundle) {
		AccountManager.getInstance().logout(activity);
	}

	@Override
	public void openZcChat(Activity activity) {
		AccountManager.getInstance().openZcChat(activity);
	}

	@Override
	public int postZCUnReadMessage(Activity activity) {
		return AccountManager.getInstance().getUnReadMessageCount(activity);
	}

	@Override
	public void reportOptData(Activity activity, SGRoleParam param) {
		// Reports success without sending the role data anywhere; a missing callback makes the
		// call a no-op.
		if (param.getReportDataBack() != null) {
			param.getReportDataBack().onCallBack(
					SGResult.withCode(1000));
		}
	}

	@Override
	public void roleCreate(Activity activity, SGRoleParam role) {
		if (role.getCallBack() != null) {
			role.getCallBack()
					.onCreate(SGResult.withCode(1000));
		}
	}

	@Override
	public void roleCreate(Activity activity, SGRoleParam role, Map extras) {
		if (role.getCallBack() != null) {
			role.getCallBack()
					.onCreate(SGResult.withCode(1000));
		}
	}

	@Override
	public void roleUpgrade(Activity activity, SGRoleParam role) {
		if (role.getCallBack() != null) {
			role.getCallBack()
					.onUpgrade(SGResult.withCode(1000));
		}
	}

	@Override
	public void roleUpgrade(Activity activity, SGRoleParam role,
			Map<String, String> extras) {
		if (role.getCallBack() != null) {
			role.getCallBack()
					.onUpgrade(SGResult.withCode(1000));
		}
	}

	@Override
	public void setUserListener(Activity pActivity,
			final SGUserListenerInf pUserListener) {
		userListener = pUserListener;
	}

	@Override
	public void showBindMenu(Activity activity) {
		AccountManager.getInstance().showBindMenu(activity);
	}

	@Override
	public void showFloatMenu(Activity activity) {
		AccountManager.getInstance().showFloatMenu(activity);
	}

	@Override
	public void showProhibit(Activity activity) {
		AccountManager.getInstance().showProhibit(activity);
	}

	@Override
	public void submitExtendData(Activity activity, Bundle bundle) {

	}

	@Override
	public void userCenter(Activity activity) {

	}

}
