/*
 * Each method mirrors one Activity lifecycle callback and receives the activity, except
 * onNewIntent, which gets only the Intent. onActivityResult also forwards the request code, the
 * result code and the result data.
 */
package com.pelritec.game.interf;

import android.app.Activity;
import android.content.Intent;

/** The lifecycle calls of the game's activity that a channel handles. */
public interface SGActivityStubInf {
	void onCreate(Activity activity);

	void onStart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onRestart(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Intent intent);

	void onConfigurationChanged(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
