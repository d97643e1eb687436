/*
 * Forwards each activity lifecycle event to the base stub and then to the shared account manager,
 * so the host game drives the account layer through this one singleton. On creation it also starts
 * the wrapper's initialization and registers a broadcast receiver for two notification actions. On
 * destruction it unregisters that receiver before the account manager tears down.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelritec.sdk.zhichi.ZCReceiver;
import com.pelritec.v4.AccountManager;
import com.pelritec.v4.BaseActivityStub;

public class PELRITECActivityStubImpl extends BaseActivityStub {
	private PELRITECActivityStubImpl() {
	}

	/**
	 * Created in onCreate and kept here so onDestroy can unregister the same instance; it stays
	 * null until onCreate runs.
	 */
	public ZCReceiver zcReceiver;

	public static class PELRITECActivityStubImplHolder {
		/**
		 * Built when the holder class is first initialized, which the JVM does once and
		 * thread-safely, so the first getInstance call creates the single instance.
		 */
		public static final PELRITECActivityStubImpl instance = new PELRITECActivityStubImpl();

		/** 获得单例 */
		public static PELRITECActivityStubImpl getInstance() {
			return instance;
		}
	}

	public static PELRITECActivityStubImpl getInstance() {
		return PELRITECActivityStubImplHolder.getInstance();
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		AccountManager.getInstance().onActivityResult(activity, requestCode,
				resultCode, data);
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		AccountManager.getInstance().onCreate(activity);
		// 初始化
		PELRITECWrapper.getInstance().init(activity);
		// The receiver is registered only after the account manager and wrapper are set up, and it
		// is tied to the activity passed in here.
		IntentFilter filter = new IntentFilter(); // 注册广播
		filter.addAction("sobot_notification_click");
		filter.addAction("sobot_unreadCountBrocast");
		zcReceiver = new ZCReceiver(activity);
		activity.registerReceiver(zcReceiver, filter);

	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		// The null check skips unregistering when onCreate never created a receiver.
		if (zcReceiver != null) {// 关闭广播
			activity.unregisterReceiver(zcReceiver);
		}
		AccountManager.getInstance().onDestroy(activity);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		AccountManager.getInstance().onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		super.onRestart(activity);
		AccountManager.getInstance().onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		AccountManager.getInstance().onResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		AccountManager.getInstance().onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		AccountManager.getInstance().onStop(activity);
	}

}
