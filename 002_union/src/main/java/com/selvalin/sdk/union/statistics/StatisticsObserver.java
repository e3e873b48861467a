/*
 * Abstract base for analytics observers that StatisticsSubject creates by name and feeds with app,
 * user, payment and game events through the abstract on* callbacks. A subclass gets its own
 * settings from initConfig, which parses the asset statistics/<fileName>.json into configJson for
 * later callbacks to read.
 */
package com.selvalin.sdk.union.statistics;

import android.content.Context;

import com.selvalin.sdk.union.entity.GameInfo;
import com.selvalin.sdk.union.entity.PayInfo;
import com.selvalin.sdk.union.entity.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatisticsObserver {
    /**
     * Asset-relative folder; AssetManager paths use "/", which is what File.separator is on
     * Android.
     */
    private static final String JSON_CONFIG_PATH = "statistics" + File.separator;

    /**
     * This observer's own config, from its last initConfig call.
     */
    protected JSONObject configJson;

    public abstract void onInit(Context context);
    public abstract void onUserRegister(UserInfo userInfo);
    public abstract void onUserLogin(UserInfo userInfo);
    public abstract void onExit(UserInfo userInfo);

    public abstract void onStartPay(PayInfo payInfo);
    public abstract void onPaySuccess(PayInfo payInfo);

    public abstract void onPause(Context context);
    public abstract void onResume(Context context);

    public abstract void onBuyItem(GameInfo gameInfo);
    public abstract void onMissionBegin(GameInfo gameInfo);
    public abstract void onMissionSuccess(GameInfo gameInfo);
    public abstract void onMissionFailed(GameInfo gameInfo);


    /**
     * StatisticsSubject calls this right after creating the observer, using the same name it used
     * to find the class, so the entry "Foo" reads statistics/Foo.json. A read or parse failure
     * only prints a stack trace and leaves configJson unchanged, or null if it was never loaded.
     */
    protected void initConfig(Context context, String fileName) {
        try {
            InputStream inputstream = context.getAssets().open(JSON_CONFIG_PATH + fileName + ".json");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
            String temp;
            StringBuilder stringBuilder = new StringBuilder();
            // Lines are joined with no separator; JSON needs no newlines between tokens.
            while ((temp = bufferedReader.readLine()) != null){
                stringBuilder.append(temp);
            }
            bufferedReader.close();

            configJson = new JSONObject(stringBuilder.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
