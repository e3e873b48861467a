/*
 * Starts the SDK from an Activity with a result callback, and exposes the app's id and key.
 */
package com.selvalin.sdk.union.iapi;

import android.app.Activity;

public interface ISDKManager {
	void init(Activity activity, ICallback callback);

	String getAppId();

	String getAppKey();
}
