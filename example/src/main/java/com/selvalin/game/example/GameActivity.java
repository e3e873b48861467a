/*
 * Connects the host activity to the UnionSDK singleton and chains its steps through callbacks:
 * onCreate starts init, a retCode of Constants.Init.INIT_OK starts the login action, and
 * LOGIN_SUCCESS calls enterServer with the uid from the login answer. The back key goes to the
 * SDK's quit action, and the activity finishes only when that action reports QUIT_GAME. Every
 * lifecycle callback and onActivityResult is passed on to the SDK after the framework's own
 * handling, so the SDK sees the same activity events as the host.
 */
package com.selvalin.game.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selvalin.sdk.union.UnionSDK;
import com.selvalin.sdk.union.common.Constants;
import com.selvalin.sdk.union.iapi.ICallback;
import com.selvalin.sdk.union.ui.ActionType;

import org.json.JSONObject;

/**
 * An example game's activity: the host's part of embedding the SDK. It logs what the SDK reports
 * under the tag "ExampleGame".
 */
public class GameActivity extends Activity {
    public static final String TAG = "ExampleGame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnionSDK.getInstance().init(this, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(TAG, "init: " + retCode);
                if (retCode == Constants.Init.INIT_OK) {
                    login();
                }
            }
        });
    }

    private void login() {
        UnionSDK.getInstance().invokeAction(this, ActionType.LOGIN, null, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(TAG, "login: " + retCode + " " + data);
                if (retCode == Constants.User.LOGIN_SUCCESS) {
                    // optString gives an empty uid, not an exception, when the answer has no uid;
                    // the other five arguments are fixed example values.
                    UnionSDK.getInstance().enterServer(data.optString("uid"), "role-1", 1, "Hero", "server-1", 18);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so pressing back does nothing by itself; any code
        // other than QUIT_GAME leaves the game open.
        UnionSDK.getInstance().invokeAction(this, ActionType.QUIT, null, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(TAG, "quit: " + retCode);
                if (retCode == Constants.User.QUIT_GAME) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnionSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnionSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnionSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnionSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
