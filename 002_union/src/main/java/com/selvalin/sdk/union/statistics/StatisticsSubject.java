/*
 * Keeps one process-wide list of StatisticsObserver instances and passes each event to all of
 * them. On the first getInstance call, the list is built from the JSON array of names in the asset
 * statistics/statistics.json, and each name is mapped to a class in this package and given its own
 * config. Callers first store the payload with updateUserInfo, updatePayInfo or updateGameInfo,
 * then call notifyAllObserver with a Status code. Observers receive whatever payload was stored
 * last, or null if none was set.
 */
package com.selvalin.sdk.union.statistics;

import android.content.Context;

import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.entity.GameInfo;
import com.selvalin.sdk.union.entity.PayInfo;
import com.selvalin.sdk.union.entity.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StatisticsSubject {
    private static final String CONFIG_FILE_NAME = "statistics.json";
    private static final String JSON_CONFIG_PATH = "statistics" + File.separator + CONFIG_FILE_NAME;

    /**
     * Created lazily by getInstance; the Context from that first call is kept for the singleton's
     * whole life, and Context arguments on later calls are ignored.
     */
    private static StatisticsSubject instance = null;
    private List<StatisticsObserver> list = new ArrayList<StatisticsObserver>();

    private final Context context;
    private PayInfo payInfo;
    private UserInfo userInfo;
    private GameInfo gameInfo;

    /**
     * Event codes for notifyAllObserver. A value that matches none of them, such as 0x04, reaches
     * no observer, because the switch there has no default.
     */
    public static class Status{
        public static final int INIT = 0x01;
        public static final int USER_REGISTER = 0x02;
        public static final int USER_LOGIN = 0x03;

        public static final int EXIT = 0x05;

        public static final int START_PAY = 0x06;
        public static final int PAY_SUCCESS = 0x07;

        public static final int ACTIVITY_PAUSE = 0x08;
        public static final int ACTIVITY_RESUME = 0x09;

        public static final int MISSION_BEGIN = 0x101;
        public static final int MISSION_SUCCESS = 0x102;
        public static final int MISSION_FAILED = 0x103;

        public static final int BUY_ITEM = 0x104;
    }

    /**
     * Creates an observer of class "&lt;name&gt;Observer" for every name in the config
     * and loads its own config file.
     */
    private StatisticsSubject(Context context){
        this.context = context;

        JSONArray json = getObserverFromJson();
        // JSON, instantiation and access errors are caught outside the loop, so one such failure
        // stops loading the remaining names, while observers already attached stay. A missing
        // class is caught inside the loop and only skips that entry.
        try {
            for (int i = 0; i < json.length(); i++) {
                // An entry "Foo" resolves to com.selvalin.sdk.union.statistics.FooObserver, because
                // the class is looked up in this class's own package.
                String className = getClass().getPackage().getName() + "." + json.getString(i) + "Observer";
                Class<?> instClass = null;
                try {
                    instClass = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    Log.d("create statistics failed, " + e.getMessage());
                }

                if (instClass != null) {
                    // Needs an accessible no-argument constructor; a class that does not extend
                    // StatisticsObserver throws ClassCastException, which nothing here catches.
                    StatisticsObserver observer = ((StatisticsObserver)instClass.newInstance());
                    // Config is loaded before attach, so the observer already has its configJson,
                    // if the file parsed, by the time it gets any event.
                    observer.initConfig(context, json.getString(i));
                    this.attach(observer);
                }
            }
        } catch (JSONException e) {
            Log.d("load statistics observer failed");
        } catch (InstantiationException e) {
            Log.d("create statistics failed, " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.d("create statistics failed, " + e.getMessage());
        }
    }

    public static StatisticsSubject getInstance(Context context){
        if (instance == null){
            instance = new StatisticsSubject(context);
        }

        return instance;
    }

    /**
     * Reads the names of the observers to load from the assets config file.
     */
    private JSONArray getObserverFromJson(){
        // Stays empty when the file is missing or is not a JSON array, so the constructor then
        // attaches no observers.
        JSONArray json = new JSONArray();

        try {
            InputStream inputstream = context.getAssets().open(JSON_CONFIG_PATH);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
            String temp;
            StringBuilder stringBuilder = new StringBuilder();
            while ((temp = bufferedReader.readLine()) != null){
                stringBuilder.append(temp);
            }
            bufferedReader.close();
            json = new JSONArray(stringBuilder.toString());
        } catch (IOException e) {
            Log.d("load statistics observer failed, IOException");
        } catch (JSONException e) {
            Log.d("load statistics observer failed, JSONException");
        }

        return json;
    }

    /**
     * No duplicate check: an observer added twice is notified twice, and detach removes only one
     * occurrence.
     */
    public void attach(List<StatisticsObserver> observers){
        list.addAll(observers);
    }

    public void attach(StatisticsObserver observer){
        list.add(observer);
    }

    public void detach(StatisticsObserver observer){
        list.remove(observer);
    }

    /**
     * The payload setters only store the value. It is passed to observers on each later
     * notifyAllObserver call with a matching user, payment or game status, and it stays until
     * replaced.
     */
    public void updateUserInfo(UserInfo userInfo){
        this.userInfo = userInfo;
    }

    public void updatePayInfo(PayInfo payInfo){
        this.payInfo = payInfo;
    }

    public void updateGameInfo(GameInfo gameInfo){
        this.gameInfo = gameInfo;
    }

    /**
     * Calls observers in attach order on the calling thread. Attaching or detaching from inside a
     * callback changes the list mid-iteration, which makes the ArrayList iterator throw
     * ConcurrentModificationException. INIT, ACTIVITY_PAUSE and ACTIVITY_RESUME pass the stored
     * Context instead of a payload.
     */
    public void notifyAllObserver(int status){
        for (StatisticsObserver observer:list){
            switch (status){
                case Status.INIT:
                    observer.onInit(context);
                    break;
                case Status.USER_REGISTER:
                    observer.onUserRegister(userInfo);
                    break;
                case Status.USER_LOGIN:
                    observer.onUserLogin(userInfo);
                    break;
                case Status.EXIT:
                    observer.onExit(userInfo);
                    break;
                case Status.START_PAY:
                    observer.onStartPay(payInfo);
                    break;
                case Status.PAY_SUCCESS:
                    observer.onPaySuccess(payInfo);
                    break;
                case Status.ACTIVITY_PAUSE:
                    observer.onPause(context);
                    break;
                case Status.ACTIVITY_RESUME:
                    observer.onResume(context);
                    break;
                case Status.MISSION_BEGIN:
                    observer.onMissionBegin(gameInfo);
                    break;
                case Status.MISSION_SUCCESS:
                    observer.onMissionSuccess(gameInfo);
                    break;
                case Status.MISSION_FAILED:
                    observer.onMissionFailed(gameInfo);
                    break;
                case Status.BUY_ITEM:
                    observer.onBuyItem(gameInfo);
                    break;
            }
        }
    }
}
