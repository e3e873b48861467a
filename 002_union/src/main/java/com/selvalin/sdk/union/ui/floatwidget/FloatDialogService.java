/*
 * Keeps one draggable overlay icon in a system window above the app and, on a tap, expands it into
 * a strip of menu rows that open in-app web pages. getInstance caches the WindowManager once and
 * swaps in the current Activity. createFloatView then builds the window, wires the touch and click
 * listeners, applies local defaults and asks the server which rows to show. The host forwards
 * onResume, onStop and onDestroy to show, hide and remove the window. The layout, detail strip,
 * window manager, activity and open flag are static, so every caller shares one widget through the
 * single eager instance.
 */
package com.selvalin.sdk.union.ui.floatwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.selvalin.sdk.union.SDKManager;
import com.selvalin.sdk.union.UnionSDK;
import com.selvalin.sdk.union.common.Constants;
import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.iapi.ICallback;
import com.selvalin.sdk.union.network.AsyncHttpClientInstance;
import com.selvalin.sdk.union.ui.ActionType;
import com.selvalin.sdk.union.ui.res.UI;
import com.selvalin.sdk.union.ui.webview.WebViewActivityManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Also acts as the click listener for the five menu rows; onClick tells them apart by view id.
 */
public class FloatDialogService implements View.OnClickListener {

    private static final String TAG = "FloatDialogService";

    /**
     * Root of the overlay window, inflated and added in createFloatView; it is null until then,
     * which showFloatView, hideFloatView and destroyFloatView check before using it.
     */
    private static RelativeLayout mFloatLayout;
    private ImageButton mFloatView;
    /**
     * Window position and size. Gravity is START|TOP, so x and y are pixel offsets from the
     * top-left, and every move or resize rewrites them before updateViewLayout.
     */
    private WindowManager.LayoutParams wmParams;
    private static WindowManager mWindowManager;

    private static LinearLayout detailView;
    private LinearLayout layoutAccount;
    private LinearLayout layoutGift;
    private LinearLayout layoutActivity;
    private LinearLayout layoutWebsite;
    private LinearLayout layoutNewGame;

    /**
     * True while the menu strip is open; the drag handler then ignores touches, and a tap closes
     * the strip.
     */
    private static boolean isDetailShowed = false;
    /**
     * Touch point inside the icon at ACTION_DOWN, kept so the window can follow the finger without
     * the icon jumping under it.
     */
    private float mTouchX;
    private float mTouchY;
    /**
     * Latest raw touch position, with y measured below the status bar; at ACTION_UP x is reused as
     * the snapped position.
     */
    private float x;
    private float y;
    /**
     * Position at ACTION_DOWN, compared at ACTION_UP against the 5 pixel drag threshold.
     */
    private float mStartX;
    private float mStartY;

    /**
     * Created when the class loads, so it binds to that thread's Looper, and the delayed hide runs
     * there.
     */
    private static Handler autoHideFloatHandler = new Handler();
    private static String userCenterUrl = "https://sdk-union.example/index/index";
    private static String activityUrl = "https://forum.example/";
    private static String giftUrl = "https://forum.example/";
    private static String homePageUrl = "https://forum.example/";
    /**
     * Stops a second auto-hide from being queued while one is still pending.
     */
    private boolean isAutoHideFinished = true;
    private static Activity mActivity;

    /**
     * Created eagerly, so getInstance only has to fill in the static window manager and activity.
     */
    private static FloatDialogService instance = new FloatDialogService();

    private int screenWidth;
    private int screenHeight;

    /**
     * Must be called before any other method, because it sets mWindowManager and the rest
     * dereference it. The window manager comes from the first Activity's Application and is kept.
     * mActivity is replaced on each call and is later used for resource lookup and for launching
     * pages.
     */
    public static FloatDialogService getInstance(Activity activity) {
        mActivity = activity;
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        }
        return instance;
    }

    /**
     * Re-reads the display size that the touch handler's snapping uses, so a change while stopped,
     * such as a rotation, is picked up; it then makes the window visible if one exists.
     */
    public void onResume() {
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        showFloatView();
    }

    public void onStop() {
        hideFloatView();
    }

    /**
     * Call once after getInstance; a second call adds another window and rebinds the static views
     * to it.
     */
    public void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        Log.i("mWindowManager--->" + mWindowManager);
        // TYPE_PHONE puts the widget in a system overlay above app windows. Not focusable plus not
        // touch modal sends key input, and touches outside the icon, to the app below.
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        Display display = mWindowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        wmParams.gravity = Gravity.START | Gravity.TOP;
        wmParams.x = 0;
        // Starts on the left edge halfway down, for example at y 960 on a display 1920 pixels
        // tall.
        wmParams.y = screenHeight / 2;
        Log.i("screenWidth: " + screenWidth + ", screenHeight: " + screenHeight);

        LayoutInflater inflater = LayoutInflater.from(mActivity.getApplication());
        // Views are found by name through getIdentifier, so these layout and id names must exist
        // in the host package's resources, or the casts and listener calls below fail.
        mFloatLayout = (RelativeLayout) inflater.inflate(mActivity.getResources().getIdentifier("jh_float_widget", "layout",
                mActivity.getPackageName()), null);
        mFloatLayout.setVisibility(View.VISIBLE);

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mWindowManager.addView(mFloatLayout, wmParams);

        mFloatView = (ImageButton) mFloatLayout.findViewById(mActivity.getResources().getIdentifier("jh_widget_image_btn_float", "id",
                mActivity.getPackageName()));
        detailView = (LinearLayout) mFloatLayout.findViewById(mActivity.getResources().getIdentifier("jh_widget_content_layout", "id",
                mActivity.getPackageName()));
        layoutAccount = (LinearLayout) detailView.findViewById(mActivity.getResources().getIdentifier(UI.id.jh_widget_content_layout_account,
                "id",
                mActivity.getPackageName()));
        layoutGift = (LinearLayout) detailView.findViewById(mActivity.getResources().getIdentifier(UI.id.jh_widget_content_layout_gift, "id",
                mActivity.getPackageName()));
        layoutActivity = (LinearLayout) detailView.findViewById(mActivity.getResources().getIdentifier(UI.id.jh_widget_content_layout_activity,
                "id",
                mActivity.getPackageName()));
        layoutWebsite = (LinearLayout) detailView.findViewById(mActivity.getResources().getIdentifier(UI.id.jh_widget_content_layout_website,
                "id",
                mActivity.getPackageName()));
        layoutNewGame = (LinearLayout) detailView.findViewById(mActivity.getResources().getIdentifier(UI.id.jh_widget_content_layout_new_game,
                "id",
                mActivity.getPackageName()));

        // All five rows share this class's onClick.
        layoutAccount.setOnClickListener(this);
        layoutActivity.setOnClickListener(this);
        layoutGift.setOnClickListener(this);
        layoutWebsite.setOnClickListener(this);
        layoutNewGame.setOnClickListener(this);

        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                .UNSPECIFIED));

        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // While the strip is open, this handler returns at once without moving the window
                // and leaves the tap to the click listener, which closes the strip.
                if (isDetailShowed) {
                    return false;
                } else {
                    // Any touch restores near-full opacity after the auto-hide fade.
                    setFloatViewNormal();
                }

                Rect frame = new Rect();
                mFloatView.getWindowVisibleDisplayFrame(frame);
                // The top of the visible frame is taken as the status bar height, so y matches
                // window coordinates, which start below the bar.
                int statusBarHeight = frame.top;

                x = event.getRawX();
                y = event.getRawY() - statusBarHeight;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // getX and getY are relative to the icon, so they hold where inside the
                        // icon the finger landed.
                        mTouchX = event.getX();
                        mTouchY = event.getY();
                        mStartX = x;
                        mStartY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move places the window so the finger keeps its offset: a touch 30
                        // px into the icon at raw x 500 puts the window at x 470.
                        updateViewPosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release after a drag reaches the icon's own click listener as a cancel,
                        // so only a tap toggles the detail strip.
                        if (Math.abs(x - mStartX) >= 5 || Math.abs(y - mStartY) >= 5) {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        }
                        // The window's left edge if it were dropped here. It is compared with half
                        // the screen width, an integer division, to pick the nearer side.
                        float left = x - mTouchX;
                        //判断图标icon吸附在哪边  true为左边  fasle为右边
                        if (left <= screenWidth / 2) {
                            // With x equal to mTouchX, updateViewPosition computes window x 0, the
                            // left edge.
                            x = mTouchX;
                            Log.d("图标icon吸附在左边");
                            RelativeLayout.LayoutParams floatViewLayoutParams = new RelativeLayout
                                    .LayoutParams(mFloatView.getLayoutParams().width, mFloatView
                                    .getLayoutParams().height);
                            // Icon on the left with the strip to its right, so the menu opens
                            // toward the screen.
                            floatViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                            RelativeLayout.LayoutParams detailViewLayoutParams = new RelativeLayout
                                    .LayoutParams(detailView.getLayoutParams().width, detailView
                                    .getLayoutParams().height);
                            detailViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, mFloatView.getId());
                            mFloatView.setLayoutParams(floatViewLayoutParams);
                            detailView.setLayoutParams(detailViewLayoutParams);
                        } else {
                            Log.d("图标icon吸附在右边");
                            // Makes updateViewPosition compute window x equal to screenWidth. For
                            // example, on a display 1080 wide, a left edge of 600 exceeds 540 and
                            // snaps to x 1080.
                            x = mTouchX + screenWidth;
                            RelativeLayout.LayoutParams floatViewLayoutParams = new RelativeLayout.LayoutParams(mFloatView.getLayoutParams().width,
                                    mFloatView
                                            .getLayoutParams().height);
                            floatViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                            RelativeLayout.LayoutParams detailViewLayoutParams = new RelativeLayout.LayoutParams(detailView.getLayoutParams().width,
                                    detailView
                                            .getLayoutParams().height);
                            // Mirrored layout: the icon sits on the right and the strip opens to
                            // its left.
                            detailViewLayoutParams.addRule(RelativeLayout.LEFT_OF, mFloatView.getId());
                            mFloatView.setLayoutParams(floatViewLayoutParams);
                            detailView.setLayoutParams(detailViewLayoutParams);
                        }
                        updateViewPosition();
                        // Clears the offset; the next ACTION_DOWN sets it again.
                        mTouchX = mTouchY = 0;
                        // Passes the icon to the menu handler. onClick only acts on row ids, and
                        // the icon's id is none of them, so this call opens no page.
                        if (x - mStartX < 5 && y - mStartY < 5) {
                            FloatDialogService.this.onClick(v);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the icon's own click listener
                // below still toggles the detail strip on a tap.
                return false;
            }
        });

        // Switches between the open-strip window size and the icon-only size.
        mFloatView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                android.util.Log.d("FloatDialogService", mFloatLayout.getLayoutParams().width + "");
                if(!isDetailShowed) {
                    showDetailView();
                } else {
                    hideDetailView();
                }
            }
        });

        // Defaults come first so the widget is usable before the server replies; the reply then
        // overrides row visibility.
        initDefaultSetting();
        initServerSetting();
    }

    /**
     * Alpha runs from 0 to 255, so 220 and 240 are nearly opaque. This also undoes the 140 fade
     * set by the auto-hide.
     */
    private void setFloatViewNormal() {
        Log.i("setFloatViewNormal");
        detailView.getBackground().setAlpha(220);
        mFloatView.getBackground().setAlpha(240);
    }

    /**
     * Posts one hide 4000 ms later that closes the strip and fades the icon to alpha 140. While
     * that hide is pending, the flag turns repeat calls into no-ops. It is only reached from
     * initDefaultSetting, so it runs once per createFloatView.
     */
    private void autoHideFloatView() {
        Log.i("autoHideFloatView");
        if (isAutoHideFinished) {
            isAutoHideFinished = false;
            autoHideFloatHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideDetailView();
                    mFloatView.getBackground().setAlpha(140);
                    isAutoHideFinished = true;
                }
            }, 4000);
        }
    }

    /**
     * Turns the finger position into the window's top-left by subtracting the in-icon offset;
     * updateViewLayout needs the window to be added already.
     */
    private void updateViewPosition() {
        wmParams.x = (int) (x - mTouchX);
        wmParams.y = (int) (y - mTouchY);
        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
    }

    /**
     * Local defaults: the account and website rows are shown; the gift, activity and new-game rows
     * are hidden.
     */
    private void initDefaultSetting() {
        layoutAccount.setVisibility(View.VISIBLE);
        layoutWebsite.setVisibility(View.VISIBLE);

        layoutGift.setVisibility(View.GONE);
        layoutActivity.setVisibility(View.GONE);
        layoutNewGame.setVisibility(View.GONE);

        setFloatViewNormal();
        autoHideFloatView();
    }

    /**
     * Calls SDKManager.init, whose callback only logs, then reads the app id right away and sends
     * it as jh_app_id in a GET for the float settings.
     */
    private void initServerSetting() {
        RequestParams params = new RequestParams();
        SDKManager.getInstance().init(UnionSDK.getInstance().getInitContext(), new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(FloatDialogService.class.getSimpleName() + ", initServerSetting,"
                        + " retCode: " + retCode + ", data: " + data);
            }
        });

        String appID = SDKManager.getInstance().getAppId();

        params.put("jh_app_id", appID);
        Log.i("initServerSetting appId: " + appID);
        String url = "https://sdk-union.example/index/floatSetting";
        AsyncHttpClientInstance.get(url, params, new JsonHttpResponseHandler() {

            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable e) {
                Log.i("initServerSetting, onFailure, error: " + responseBody);
            }

            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                Log.i("initServerSetting, server response: " + response);
                try {
                    // A missing ret counts as CODE_FAIL, so only an explicit CODE_OK applies
                    // settings; any other value hides the widget.
                    int ret = response.optInt("ret", Constants.Server.CODE_FAIL);
                    if (ret == Constants.Server.CODE_OK) {
                        // getJSONObject throws if content is absent or not an object, and the
                        // catch below turns that into hiding the widget.
                        JSONObject setting = response.getJSONObject("content");
                        boolean isFloatWidgetEnable = setting.optBoolean("float_widget", false);
                        if (isFloatWidgetEnable) {
                            Log.i("float widget enable");
                            // Each flag defaults to false, so a key missing from the reply hides
                            // that row.
                            boolean isAccountEnable = setting.optBoolean("account", false);
                            boolean isGiftEnable = setting.optBoolean("gift", false);
                            boolean isActivityEnable = setting.optBoolean("activity", false);
                            boolean isHomePageEnable = setting.optBoolean("home_page", false);
                            boolean isNewGameEnable = setting.optBoolean("new_game", false);
                            setDetailView(isAccountEnable, isGiftEnable, isActivityEnable, isHomePageEnable, isNewGameEnable);
                        } else {
                            Log.i("float widget disable");
                            disableFloatView();
                        }
                    } else {
                        Log.i("server ret=0, float widget disable");
                        disableFloatView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w("exception, float widget disable");
                    disableFloatView();
                }
            }
        });
    }

    /**
     * Shows each row whose flag is true and removes the rest from layout with GONE; the home-page
     * flag controls the website row.
     */
    private void setDetailView(boolean isAccountEnable, boolean isGiftEnable, boolean isActivityEnable, boolean
            isHomePageEnable, boolean isNewGameEnable) {
        if (isAccountEnable) {
            layoutAccount.setVisibility(View.VISIBLE);
        } else {
            layoutAccount.setVisibility(View.GONE);
        }

        if (isGiftEnable) {
            layoutGift.setVisibility(View.VISIBLE);
        } else {
            layoutGift.setVisibility(View.GONE);
        }

        if (isActivityEnable) {
            layoutActivity.setVisibility(View.VISIBLE);
        } else {
            layoutActivity.setVisibility(View.GONE);
        }

        if (isHomePageEnable) {
            layoutWebsite.setVisibility(View.VISIBLE);
        } else {
            layoutWebsite.setVisibility(View.GONE);
        }

        if (isNewGameEnable) {
            layoutNewGame.setVisibility(View.VISIBLE);
        } else {
            layoutNewGame.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides the window. It stays attached, and the next onResume makes it visible again
     * through showFloatView.
     */
    private void disableFloatView() {
        hideFloatView();
    }

    /**
     * Widens the window to the icon plus strip width before showing the strip, so the strip fits
     * inside it; the height is set to the icon's width. Without createFloatView, detailView is
     * null and nothing happens, and any exception is printed rather than thrown.
     */
    public void showDetailView() {

        try {
            Log.i("showDetailView");
            if (detailView != null) {
                //设置浮动窗口视图的宽高为浮动图标+详情窗口
                wmParams.width = detailView.getWidth() + mFloatView.getWidth();
                wmParams.height = mFloatView.getWidth();
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                isDetailShowed = true;
                detailView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shrinks the window to the icon's width in both directions and removes the strip from layout.
     * It is called by the auto-hide, by hideFloatView and by a tap while the strip is open.
     */
    public void hideDetailView() {

        //设置浮动窗口视图的宽高为浮动图标
        try {
            Log.i(TAG + " hideDetailView");
            if (detailView != null) {
                wmParams.width = mFloatView.getWidth();
                wmParams.height = mFloatView.getWidth();
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                detailView.setVisibility(View.INVISIBLE);
                detailView.setVisibility(View.GONE);
                isDetailShowed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        destroyFloatView();
    }

    /**
     * Closes the strip first, so the window is icon-sized when it is shown again.
     */
    public void hideFloatView() {
        Log.d("hideFloatView....");
        if (mFloatLayout != null) {
            Log.d("hideFloatView");
            hideDetailView();
            mFloatLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only changes visibility; it does not re-add a window that destroyFloatView removed.
     */
    public void showFloatView() {
        Log.d("showFloatView....");
        if (mFloatLayout != null) {
            Log.d("showFloatView");
            mFloatLayout.setVisibility(View.VISIBLE);
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detaches the window from the WindowManager; exceptions from removeView are caught and
     * printed.
     */
    public void destroyFloatView() {
        try {
            Log.d("destroyFloatView...");
            if (mFloatLayout != null) {
                Log.d("destroyFloatView");
                mWindowManager.removeView(mFloatLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a row id to an ActionType. The new-game row and any other id leave the type invalid,
     * and nothing opens.
     */
    public void onClick(View view) {
        int id = view.getId();
        int actionType = ActionType.INVALID_TYPE;
        String url = "https://forum.example/";
        if (id == layoutAccount.getId()) {
            Log.i("open user center");
            actionType = ActionType.USER_CENTER;
            url = userCenterUrl;
        } else if (id == layoutActivity.getId()) {
            actionType = ActionType.ACTIVITY_CENTER;
            url = activityUrl;
        } else if (id == layoutGift.getId()) {
            actionType = ActionType.GIFT;
            url = giftUrl;
        } else if (id == layoutWebsite.getId()) {
            actionType = ActionType.HOME_PAGE;
            url = homePageUrl;
        }

        if (actionType != ActionType.INVALID_TYPE) {
            Log.i("float button call webview");
            // Only the application context and actionType are passed; the third argument is null,
            // and the result callback does nothing.
            WebViewActivityManager.getInstance().startWebViewActivity(mActivity.getApplicationContext(), actionType, null, new ICallback() {

                @Override
                public void onFinished(int retCode, JSONObject data) {

                }
            });

        }
    }
}
