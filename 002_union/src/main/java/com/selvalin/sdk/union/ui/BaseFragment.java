/*
 * Base for the SDK fragments hosted by ActivityContainer. On attach it caches the host activity
 * and its navigation interfaces, and it exposes a callback and an extra Bundle that the host sets
 * through static setters before each fragment is shown.
 */
package com.selvalin.sdk.union.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.selvalin.sdk.union.iapi.ICallback;
import com.selvalin.sdk.union.ui.iapi.IBackPress;
import com.selvalin.sdk.union.ui.iapi.IFragmentChange;
import com.selvalin.sdk.union.ui.iapi.IShowFloatWidget;

public class BaseFragment extends Fragment {
    protected static final String TAG = "YOUYUN";
    protected Activity activity;
    protected IFragmentChange fragmentChange;
    protected IBackPress backPress;
    protected String packageName;
    /**
     * Static, so one value is shared by every subclass and instance; the last setCallback call
     * wins for all screens.
     */
    protected static ICallback callback;
    private static Bundle extra;
    protected IShowFloatWidget floatWidget;

    /**
     * 这个方法只在Fragment类从父窗口关联到本窗口时调用
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If any of the three casts fails, attach ends with a ClassCastException; fields assigned
        // before the failing cast stay set.
        try {
            this.activity = activity;
            this.fragmentChange = (IFragmentChange) activity;
            this.backPress = (IBackPress) activity;
            this.packageName = activity.getPackageName();
            this.floatWidget = (IShowFloatWidget) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IFragmentChange and IBackPress");
        }
    }

    public static void setCallback(ICallback callback){
        BaseFragment.callback = callback;
    }

    public static Bundle getExtra() {
        return extra;
    }
    public static void setExtra(Bundle bundle) {
        extra = bundle;
    }
}
