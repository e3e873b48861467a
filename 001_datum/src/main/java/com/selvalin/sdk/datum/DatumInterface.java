/*
 * Public entry point that games call; every report is handed to one background HandlerThread, so
 * reports run one at a time, in call order, off the caller's thread. init must run first: it asks
 * for READ_PHONE_STATE, creates the thread and handler, and queues setup of Config and HttpRequest
 * ahead of anything else. The other methods log on the caller's thread and post a task that
 * forwards their arguments to SceneData, PlayerData, ChargeData or MissionData. handler is set
 * only in init, so calling any of them earlier throws a NullPointerException.
 */
package com.selvalin.sdk.datum;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.selvalin.sdk.datum.data.ChargeData;
import com.selvalin.sdk.datum.data.MissionData;
import com.selvalin.sdk.datum.data.PlayerData;
import com.selvalin.sdk.datum.data.SceneData;
import com.selvalin.sdk.datum.util.SdkInfo;

import java.util.Map;

import org.json.JSONException;

public class DatumInterface {
    private static final String JH_ANALYSIS_ID = "JH_ANALYSIS_ID";
    private static final String APP_JUNHAI_CHANNEL = "JUNHAI Channel";
    /**
     * Bound to the looper of the worker thread that init creates; replaced if init is called
     * again.
     */
    private static Handler handler;
    private static Context context;

    /**
     * The context must be an Activity, because it is cast to one for the permission request and
     * for SceneData.onStart.
     */
    public static void init(final Context context) {

        Log.d("申请 READ_PHONE_STATE");
        // requestPermissions returns at once and the user answers later, so the setup task below
        // may still find the permission not granted; Config's getters retry for that case.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_DENIED) {
            // Request code 1; no result callback is handled here.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);
        } else {
            Log.d("READ_PHONE_STATE PERMISSION_GRANTED");
        }


        Log.d("DatumInterface init");
        // Both values are read on the calling thread and captured by the setup task.
        final String channel = SdkInfo.getXMLMeta(context, APP_JUNHAI_CHANNEL);
        final String analysisId = SdkInfo.getXMLMeta(context, JH_ANALYSIS_ID);

        DatumInterface.context = context;
        HandlerThread datumThread = new HandlerThread("Thread-datum");
        datumThread.start();
        handler = new Handler(datumThread.getLooper());
        // Uncaught exceptions on the worker thread go to DatumExceptionHandler.
        datumThread.setUncaughtExceptionHandler(new DatumExceptionHandler());

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d("Config.init");
                Config.init(context, analysisId, channel);
                try {
                    HttpRequest.init(context);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("http init json error");
                }
            }
        };
        // Posted first, so Config and HttpRequest are set up before any report task queued after
        // init; HttpRequest.init also replays stored payloads when online.
        handler.post(runnable);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sleep holds the single worker thread, so every task posted after this
                    // one, such as onResume or charge reports, waits until the 20 seconds have
                    // passed and then runs in order. An interrupt skips SceneData.onStart.
                    Thread.sleep(20000);
                    Log.i("onStart");
                    SceneData.onStart((Activity)context);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the context saved by init, or null before init.
     */
    public static Context getContext() {
        return context;
    }

    public static void onResume(final Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("onResume");
                SceneData.onResume(activity);
            }
        });
    }

    public static void onPause(final Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("onPause");
                SceneData.onPause(activity);
            }
        });
    }

    public static void onExit(final Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("onExit");
                SceneData.onExit(activity);
            }
        });
    }

    public static void setPlayer(final GamePlayer player) {
        Log.i("set Player, player: " + player);
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlayerData.setPlayer(player);
            }
        });
    }

    public static void updatePlayer(final GamePlayer player) {
        Log.i("update Player");
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlayerData.updatePlayer(player);
            }
        });
    }

    @Deprecated
    public static void onChargeRequest(final String orderID, final String productName,
                                       final int count, final int amount, final String payType) {
        // This log line reads userID on the calling thread at call time, while the value that is
        // sent is read on the worker thread after all earlier tasks have run, such as a preceding
        // setPlayer.
        Log.i("onChargeRequest, uid: " + PlayerData.getPlayer().userID +
                ", orderID: " + orderID + ", productName: " + productName +
                ", count: " + count + ", money: " + amount + ", payType: " + payType);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ChargeData.onChargeRequest(PlayerData.getPlayer().userID, orderID, productName, count, amount, payType);
            }
        });
    }

    /**
     * Same report as the deprecated overload, plus productID.
     */
    public static void onChargeRequest(final String orderID, final String productID, final String productName,
                                       final int count, final int amount, final String payType) {
        Log.i("onChargeRequest, uid: " + PlayerData.getPlayer().userID +
                ", orderID: " + orderID + "productID, " + productID +  ", productName: " + productName +
                ", count: " + count + ", money: " + amount + ", payType: " + payType);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ChargeData.onChargeRequest(PlayerData.getPlayer().userID, orderID, productID, productName, count, amount, payType);
            }
        });
    }

    @Deprecated
    public static void onChargeSuccess(final String orderID, final String productName,
                                       final int count, final int amount, final String payType) {
        Log.i("onChargeSuccess, uid: " + PlayerData.getPlayer().userID +
                ", orderID: " + orderID + ", productName: " + productName +
                ", count: " + count + ", money: " + amount + ", payType: " + payType);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ChargeData.onChargeSuccess(PlayerData.getPlayer().userID, orderID, productName, count, amount, payType);
            }
        });
    }

    public static void onChargeSuccess(final String orderID) {
        // Only the orderID is forwarded; the userID appears in the log line alone.
        Log.i("onChargeSuccess, uid: " + PlayerData.getPlayer().userID +
                    ", orderID: " + orderID);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ChargeData.onChargeSuccess(orderID);
            }
        });
    }

    /**
     * on buy items
     *
     * @param consumeCoin     坚果币消耗
     * @param remainCoin      坚果币余额
     * @param consumeBindCoin 绑定币消耗
     * @param remainBindCoin  绑定币余额
     * @param itemName        物品名称
     * @param itemCount       购买数量
     * @param itemDesc        购买描述
     */
    public static void onBuyItem(final int consumeCoin, final int remainCoin, final int consumeBindCoin,
                                 final int remainBindCoin,final String itemName, final int itemCount, final String itemDesc) {
        Log.i("onBuyItem, uid: " + PlayerData.getPlayer().userID + ", consumeCoin: " + consumeCoin +", consumeBindCoin: " + consumeBindCoin
                + ", itemName: " + itemName + ", itemCount: " + itemCount + ", itemDesc: " +itemDesc);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the charge reports, no userID is passed to ChargeData here.
                ChargeData.onBuyItem(consumeCoin, remainCoin, consumeBindCoin, remainBindCoin, itemName, itemCount, itemDesc);
            }
        });
    }

    /**
     * The three mission methods differ only in the MissionData call; each passes the name
     * unchanged.
     */
    public static void missionBegin(final String missionName) {
        Log.i("missionBegin, mission: " + missionName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                MissionData.begin(missionName);
            }
        });
    }

    public static void missionFail(final String missionName) {
        Log.i("missionFail, mission: " + missionName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                MissionData.fail(missionName);
            }
        });
    }

    public static void missionSucceeded(final String missionName) {
        Log.i("missionSucceeded, mission: " + missionName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                MissionData.succeeded(missionName);
            }
        });
    }

    /**
     * The map is not copied, so changes the caller makes before the task runs are seen by
     * PlayerData.onEvent.
     */
    public static void onEvent(final int eventID, final Map<String, Object> data) {
        Log.i("onEvent, eventID: " + eventID + ", data: " +data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlayerData.onEvent(eventID, data);
            }
        });
    }
}
