/*
 * Contract for forwarding a host Activity's lifecycle and activity-result events to an
 * implementation, once init has supplied the Activity and a callback.
 */
package com.selvalin.sdk.union.iapi;

import android.app.Activity;
import android.content.Intent;

public interface IAppStatus {
	void init(Activity activity, ICallback Callback);
	void onPause(Activity activity);
	void onResume(Activity activity);
	void onDestroy(Activity activity);
	void onStop(Activity activity);
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
