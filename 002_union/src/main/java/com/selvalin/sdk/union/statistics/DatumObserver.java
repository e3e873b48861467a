/*
 * Translates the SDK's statistics callbacks into DatumInterface calls, reading the fields each
 * call needs from UserInfo, PayInfo or GameInfo. Registration and login both report a GamePlayer
 * built from the current UserInfo fields. onExit ignores its UserInfo argument and closes with the
 * activity that DatumInterface.getContext returns.
 */
package com.selvalin.sdk.union.statistics;

import android.app.Activity;
import android.content.Context;

import com.selvalin.sdk.datum.DatumInterface;
import com.selvalin.sdk.datum.GamePlayer;
import com.selvalin.sdk.union.entity.GameInfo;
import com.selvalin.sdk.union.entity.PayInfo;
import com.selvalin.sdk.union.entity.UserInfo;

/**
 * Hands each statistics event to 001_datum's DatumInterface. Listed as "Datum" in
 * statistics/statistics.json. The context of every event is the Activity given to UnionSDK.init.
 */
public class DatumObserver extends StatisticsObserver {

    @Override
    public void onInit(Context context) {
        DatumInterface.init(context);
    }

    /**
     * 001_datum has no sign-up event: the new account is reported as the player, like a login.
     */
    @Override
    public void onUserRegister(UserInfo userInfo) {
        DatumInterface.setPlayer(getPlayer(userInfo));
    }

    @Override
    public void onUserLogin(UserInfo userInfo) {
        DatumInterface.setPlayer(getPlayer(userInfo));
    }

    @Override
    public void onExit(UserInfo userInfo) {
        // The cast requires the context held by DatumInterface to be an Activity.
        DatumInterface.onExit((Activity) DatumInterface.getContext());
    }

    @Override
    public void onStartPay(PayInfo payInfo) {
        // Reports the order, product, count, amount and pay type; onPaySuccess later refers to the
        // same charge by its order ID alone.
        DatumInterface.onChargeRequest(payInfo.getOrderID(), payInfo.getProductID(), payInfo.getProductName(),
                payInfo.getCount(), payInfo.getAmount(), payInfo.getPayType());
    }

    @Override
    public void onPaySuccess(PayInfo payInfo) {
        DatumInterface.onChargeSuccess(payInfo.getOrderID());
    }

    @Override
    public void onPause(Context context) {
        // onPause and onResume both require an Activity as their context, because of the cast.
        DatumInterface.onPause((Activity) context);
    }

    @Override
    public void onResume(Context context) {
        DatumInterface.onResume((Activity) context);
    }

    /**
     * The virtual currency spent is the coins consumed; the balances are not known here.
     */
    @Override
    public void onBuyItem(GameInfo gameInfo) {
        // The virtual currency is narrowed to int before it is passed on.
        DatumInterface.onBuyItem((int) gameInfo.getVirtualCurrency(), 0, 0, 0, gameInfo.getPropertyName(),
                gameInfo.getPropertyCount(), "");
    }

    @Override
    public void onMissionBegin(GameInfo gameInfo) {
        DatumInterface.missionBegin(gameInfo.getMissionName());
    }

    @Override
    public void onMissionSuccess(GameInfo gameInfo) {
        DatumInterface.missionSucceeded(gameInfo.getMissionName());
    }

    @Override
    public void onMissionFailed(GameInfo gameInfo) {
        DatumInterface.missionFail(gameInfo.getMissionName());
    }

    /**
     * Builds a new GamePlayer on every call from the UserInfo fields at that moment, so a role
     * change set before the event is included.
     */
    private GamePlayer getPlayer(UserInfo userInfo) {
        return new GamePlayer(userInfo.getUid(), userInfo.getRoleID(), userInfo.getRoleLevel(),
                userInfo.getRoleName(), userInfo.getServerID(), userInfo.getGender(), userInfo.getAge());
    }
}
