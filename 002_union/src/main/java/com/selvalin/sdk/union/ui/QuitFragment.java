/*
 * Builds the quit dialog from layouts and ids resolved by name, then routes four clickable views
 * through one onClick. Continue closes the dialog activity, and Quit also destroys the float
 * widget and reports QUIT_GAME to the callback. The gift and activity panels open web views and
 * leave the dialog open.
 */
package com.selvalin.sdk.union.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvalin.sdk.union.UnionSDK;
import com.selvalin.sdk.union.common.Constants;
import com.selvalin.sdk.union.ui.res.UI;
import com.selvalin.sdk.union.ui.webview.WebViewActivityManager;

public class QuitFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout layoutGift;
    private LinearLayout layoutActivity;
    private Button btnQuitGame;
    private Button btnContinueGame;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 用Inflater将Fragment的xml填充进来
        View view = inflater.inflate(getResources().getIdentifier("jh_fragment_quit", "layout", activity.getPackageName()), container, false);
        // The two panels are clickable LinearLayouts, so they are registered like the buttons.
        layoutGift = (LinearLayout) view.findViewById(getResources().getIdentifier(UI.id.jh_quit_layout_gift, "id", activity.getPackageName()));
        layoutActivity = (LinearLayout) view.findViewById(getResources().getIdentifier(UI.id.jh_quit_layout_activity, "id", activity.getPackageName()));

        btnContinueGame = (Button) view.findViewById(getResources().getIdentifier(UI.id.jh_quit_btn_continue, "id", activity.getPackageName()));
        btnQuitGame = (Button) view.findViewById(getResources().getIdentifier(UI.id.jh_quit_btn_quit, "id", activity.getPackageName()));

        btnContinueGame.setOnClickListener(this);
        btnQuitGame.setOnClickListener(this);
        layoutGift.setOnClickListener(this);
        layoutActivity.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == btnContinueGame.getId()) {
            // Continuing only closes this activity; no callback is sent.
            activity.finish();
        } else if (id == btnQuitGame.getId()) {
            // The float widget is removed before finishing, and the callback then gets QUIT_GAME
            // with null data.
            UnionSDK.getInstance().destroyFloatWidget();
            activity.finish();
            callback.onFinished(Constants.User.QUIT_GAME, null);
        } else if (id == layoutGift.getId()) {
            // Opens the gift web view with no bundle and no callback, and this activity stays open
            // underneath.
            WebViewActivityManager.getInstance().startWebViewActivity(activity, ActionType.GIFT, null, null);
        } else if (id == layoutActivity.getId()) {
            WebViewActivityManager.getInstance().startWebViewActivity(activity, ActionType.ACTIVITY_CENTER, null, null);
        }
    }
}
