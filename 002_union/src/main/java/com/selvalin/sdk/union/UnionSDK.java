/*
 * Singleton facade that game code calls for setup, lifecycle hooks, UI actions, payment and
 * statistics events. init switches logging on or off from the debug flag, runs SDKManager.init,
 * then gets the StatisticsSubject and sends INIT. The event methods fill the shared UserInfo,
 * PayInfo or GameInfo singletons, push them into statisticsSubject, then notify a status, so
 * observers see the new values. Only onPause and onResume check for a missing init. Every other
 * statistics call dereferences statisticsSubject and needs init to have run first. The float
 * widget is created once and tracked by a flag until it is destroyed.
 */
package com.selvalin.sdk.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvalin.sdk.union.common.Constants;
import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.entity.GameInfo;
import com.selvalin.sdk.union.entity.PayInfo;
import com.selvalin.sdk.union.entity.UserInfo;
import com.selvalin.sdk.union.iapi.IAppStatus;
import com.selvalin.sdk.union.iapi.ICallback;
import com.selvalin.sdk.union.pay.PayManager;
import com.selvalin.sdk.union.statistics.StatisticsSubject;
import com.selvalin.sdk.union.ui.ActionType;
import com.selvalin.sdk.union.ui.ActivityContainer;
import com.selvalin.sdk.union.ui.floatwidget.FloatDialogService;

import java.util.HashMap;

import org.json.JSONObject;

public class UnionSDK implements IAppStatus {

    /**
     * Built eagerly, so its constructor, and the logging shutdown in it, runs when the class is
     * first used.
     */
    private static final UnionSDK instance = new UnionSDK();

    //init
    private static Activity initContext; // 初始化保存的activity, 注意不要引用到
    //floatWidget
    private static Activity floatContext; // 显示悬浮窗口需要的activity
    private static Intent floatIntent; // 悬浮窗口的intent
    /**
     * Null until init runs; all event methods other than onPause and onResume use it without a
     * null check.
     */
    private static StatisticsSubject statisticsSubject;


    private UnionSDK() {
        // Logging stays off until init decides from the debug flag.
        Log.disableLog();
    }

    public static UnionSDK getInstance() {
        return instance;
    }

    @Override
    public void init(Activity context, ICallback callback) {
        // Only the first init call does anything; later calls are ignored, whatever Activity they
        // pass.
        if (initContext == null) {
            Log.d("UnionSDK init");
            initContext = context;

            // The debug flag is read through the static SDKManager.isDebugEnable, so the log level
            // is set before SDKManager logs its own setup.
            if (SDKManager.isDebugEnable(context)) {
                Log.enableLog();
            } else {
                Log.disableLog();
            }

            // SDKManager fires the callback inside this call, so the caller learns of INIT_OK
            // before the INIT statistics event below is sent.
            SDKManager.getInstance().init(context, callback);

            //start time
            statisticsSubject = StatisticsSubject.getInstance(context);
            statisticsSubject.notifyAllObserver(StatisticsSubject.Status.INIT);


        } else {
            Log.d("UnionSDK init，" + " 忽略重复初始化");
        }
    }


    public Activity getInitContext() {
        return initContext;
    }


    @Override
    public void onPause(Activity context) {
        Log.d("UnionSDK onPause");
        // The float view is hidden before the init check, so this happens even when init never
        // ran.
        FloatDialogService.getInstance(context).hideFloatView();
        // Without this early return, a pause before init would dereference the still-null
        // statisticsSubject.
        if(initContext == null){
            return;
        }

        //end time
        statisticsSubject.notifyAllObserver(StatisticsSubject.Status.ACTIVITY_PAUSE);
    }

    @Override
    public void onResume(Activity context) {
        Log.d("UnionSDK onResume");
        // Runs whether or not init has been called; only the statistics event below needs init.
        FloatDialogService.getInstance(context).onResume();
        if(initContext==null){
            return;
        }
        //start time
        statisticsSubject.notifyAllObserver(StatisticsSubject.Status.ACTIVITY_RESUME);

    }

    @Override
    public void onDestroy(Activity context) {
        Log.d("UnionSDK onDestroy");

        // Uses floatContext from onShowFloatWidget, not this method's argument.
        destroyFloatWidget();
    }

    @Override
    public void onStop(Activity context) {
        Log.d("UnionSDK onStop");

        // Only the float service hears about onStop; no statistics event is sent.
        FloatDialogService.getInstance(context).onStop();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only logs; the request and result codes are not passed on anywhere.
        Log.d("UnionSDK onActivityResult");
    }




    public void onPay(Activity context, HashMap<String, Object> params, ICallback callback) {
        Log.d("UnionSDK onPay");

        // The Activity, parameter map and callback go to PayManager unchanged.
        PayManager.getInstance().invokePay(context, params, callback);
    }

    /*
    * 悬浮窗口管理
    * */
    private static boolean isFloatWidgetShowed = false;

    public void onShowFloatWidget(Activity context) {
        Log.i("onShowFloatWidget");
        // Only the first call creates the view and stores floatContext; later calls return at
        // once, until destroyFloatWidget removes the view.
        if (isFloatWidgetShowed) {
            return;
        }

        floatContext = context;
        isFloatWidgetShowed = true;

        // The service is fetched with the stored floatContext, the same Activity
        // destroyFloatWidget later uses.
        FloatDialogService.getInstance(floatContext).createFloatView();
    }

    /**
     * Clearing the flag after onDestroy lets the next onShowFloatWidget call build the view again.
     */
    public void destroyFloatWidget() {
        FloatDialogService.getInstance(floatContext).onDestroy();
        isFloatWidgetShowed = false;
    }

    /*
   * 统计部分
   * */

    public void invokeAction(Activity context, int actionType, Bundle params, final ICallback callback) {
        // LOGIN, SIGN_UP and QUIT get wrapped callbacks; any other action type passes the caller's
        // callback straight to ActivityContainer.
        switch (actionType) {
            case ActionType.LOGIN:
                Log.d("invoke Login");
                // The login UI flag is set true right after the UI is invoked. While it stays
                // true, further LOGIN calls only log and the callback is never called.
                if (!ActivityContainer.isLoginUIShowed()) {
                    Log.d("invoke Login, show ui");
                    // The wrapper forwards retCode and data unchanged. callback is dereferenced
                    // inside it, so a null callback throws when the UI finishes.
                    ActivityContainer.invokeAction(context, actionType, params, new ICallback() {
                        @Override
                        public void onFinished(int retCode, JSONObject data) {
                            callback.onFinished(retCode, data);
                        }
                    });
                    ActivityContainer.setLoginUIStatus(true);
                } else {
                    Log.d("invoke Login, not show ui");
                }
                break;
            case ActionType.SIGN_UP:
                // Adds a statistics notification on SIGN_UP_SUCCESS and then forwards the result
                // unchanged.
                ActivityContainer.invokeAction(context, actionType, params, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject data) {
                        if (retCode == Constants.User.SIGN_UP_SUCCESS) {
                            statisticsSubject.notifyAllObserver(StatisticsSubject.Status.EXIT);
                        }
                        callback.onFinished(retCode, data);
                    }
                });
                break;
            case ActionType.QUIT:
                // On QUIT_GAME the EXIT event is sent before the caller's callback runs, so it is
                // recorded before the game reacts to the quit.
                ActivityContainer.invokeAction(context, actionType, params, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject data) {
                        if (retCode == Constants.User.QUIT_GAME) {
                            statisticsSubject.notifyAllObserver(StatisticsSubject.Status.EXIT);
                        }
                        callback.onFinished(retCode, data);
                    }
                });
                break;
            default:
                //other action
                ActivityContainer.invokeAction(context, actionType, params, callback);
        }
    }

    //初始化角色信息
    public void initRoleInfo(String uid, String roleID, int roleLevel, String serverID, int gender, int age) {
        // UserInfo is a shared singleton changed in place, so fields not set here, such as the
        // role name, keep the values from earlier calls; the user name is set to the uid.
        UserInfo userInfo = UserInfo.getInstance();
        userInfo.setUid(uid);
        userInfo.setRoleID(roleID);
        userInfo.setUserName(uid);
        userInfo.setRoleLevel(roleLevel);
        userInfo.setServerID(serverID);
        userInfo.setGender(gender);
        userInfo.setAge(age);

        statisticsSubject.updateUserInfo(userInfo);
    }

    //初始化角色信息
    public void initRoleInfo(String uid, String roleID, String roleName, int roleLevel, String serverID, int gender, int age) {
        // Same as the overload above, but it also sets the role name.
        UserInfo userInfo = UserInfo.getInstance();
        userInfo.setUid(uid);
        userInfo.setRoleID(roleID);
        userInfo.setRoleName(roleName);
        userInfo.setUserName(uid);
        userInfo.setRoleLevel(roleLevel);
        userInfo.setServerID(serverID);
        userInfo.setGender(gender);
        userInfo.setAge(age);

        statisticsSubject.updateUserInfo(userInfo);
    }

    //进入服务器
    public void enterServer(String uid, String roleId, int roleLevel, String roleName, String serverId, int age) {
        // Gender is always set to -1 here and the user name is left as it was. The info is pushed
        // before USER_LOGIN is sent so observers see the new role.
        UserInfo userInfo = UserInfo.getInstance();
        userInfo.setUid(uid);
        userInfo.setRoleID(roleId);
        userInfo.setRoleLevel(roleLevel);
        userInfo.setRoleName(roleName);
        userInfo.setServerID(serverId);
        userInfo.setAge(age);
        userInfo.setGender(-1);

        statisticsSubject.updateUserInfo(userInfo);
        statisticsSubject.notifyAllObserver(StatisticsSubject.Status.USER_LOGIN);
    }

    //更新角色信息
    public void updateRoleInfo(String roleID, String roleName, int roleLevel, String serverID) {
        // Unlike initRoleInfo, the user name becomes the role name. The uid, gender and age stay
        // from earlier calls.
        UserInfo userInfo = UserInfo.getInstance();
        userInfo.setRoleID(roleID);
        userInfo.setRoleName(roleName);
        userInfo.setUserName(roleName);
        userInfo.setRoleLevel(roleLevel);
        userInfo.setServerID(serverID);

        statisticsSubject.updateUserInfo(userInfo);
    }

    /**
     * @param orderID 订单号
     * @param productID
     * @param amount  单位：分
     * @param payType
     */
    @Deprecated
    public void onChargeRequest(String orderID, String productID, int amount, String payType) {
        // The count is set to 0 and the product name to null. For example, onChargeRequest("o1",
        // "p1", 600, "x") records 600 fen with a count of 0.
        PayInfo payInfo = PayInfo.getInstance();
        payInfo.setAmount(amount);
        payInfo.setCount(0);
        payInfo.setPayType(payType);
        payInfo.setOrderID(orderID);
        payInfo.setProductID(productID);
        payInfo.setProductName(null);

        statisticsSubject.updatePayInfo(payInfo);

        statisticsSubject.notifyAllObserver(StatisticsSubject.Status.START_PAY);
    }

    /**
     * @param orderID   订单号
     * @param productID 商品id
     * @param count     商品数量
     * @param amount    价格，单位：分
     * @param payType   付费方式
     */
    @Deprecated
    public void onChargeRequest(String orderID, String productID, int count, int amount, String payType) {
        // Same as the overload above, but it keeps the given count; the product name is still
        // cleared to null.
        PayInfo payInfo = PayInfo.getInstance();
        payInfo.setAmount(amount);
        payInfo.setCount(count);
        payInfo.setPayType(payType);
        payInfo.setOrderID(orderID);
        payInfo.setProductID(productID);
        payInfo.setProductName(null);

        statisticsSubject.updatePayInfo(payInfo);

        statisticsSubject.notifyAllObserver(StatisticsSubject.Status.START_PAY);
    }

    /**
     * @param orderID     订单号
     * @param productID   商品id
     * @param productName 商品名
     * @param count       商品数量
     * @param amount      价格，单位：分
     * @param payType     付费方式
     */
    public void onChargeRequest(String orderID, String productID, String productName, int count, int amount, String payType) {
        // Every PayInfo field this method touches is overwritten, then START_PAY follows the
        // update, so observers see this order.
        PayInfo payInfo = PayInfo.getInstance();
        payInfo.setAmount(amount);
        payInfo.setCount(count);
        payInfo.setPayType(payType);
        payInfo.setOrderID(orderID);
        payInfo.setProductID(productID);
        payInfo.setProductName(productName);

        statisticsSubject.updatePayInfo(payInfo);

        statisticsSubject.notifyAllObserver(StatisticsSubject.Status.START_PAY);
    }

    /**
     * @param orderID     暂留参数 不参与计算
     * @param productName 商品名称
     * @param count       购买数量
     * @param amount      花费价格，单位 分
     * @param payType     支付方式
     */
    @Deprecated
    public void onChargeSuccess(String orderID, String productName, int count, int amount, String payType) {
        // Only sends PAY_SUCCESS; none of the arguments are stored, so observers see whatever
        // PayInfo holds from the last onChargeRequest.
        statisticsSubject.notifyAllObserver(StatisticsSubject.Status.PAY_SUCCESS);
    }

    /**
     * @param orderID 支付成功订单号
     */
    public void onChargeSuccess(String orderID) {
        // Only the order ID is replaced; the amount, count, product and pay type stay as the last
        // onChargeRequest left them.
        PayInfo payInfo = PayInfo.getInstance();
        payInfo.setOrderID(orderID);

        statisticsSubject.updatePayInfo(payInfo);
        statisticsSubject.notifyAllObserver(StatisticsSubject.Status.PAY_SUCCESS);
    }

    public void onBuyItem(String itemName, int count, double virtualCurrency) {
        // GameInfo is a shared singleton, so the mission name set by mission calls stays alongside
        // these item fields.
        GameInfo gameInfo = GameInfo.getInstance();
        gameInfo.setPropertyName(itemName);
        gameInfo.setPropertyCount(count);
        gameInfo.setVirtualCurrency(virtualCurrency);

        statisticsSubject.updateGameInfo(gameInfo);
        statisticsSubject.notifyAllObserver(StatisticsSubject.Status.BUY_ITEM);

    }

    /**
     * Only the mission name changes; the item fields from earlier onBuyItem calls stay in
     * GameInfo.
     */
    public void missionBegin(String missionName) {
        GameInfo gameInfo = GameInfo.getInstance();
        gameInfo.setMissionName(missionName);

        statisticsSubject.updateGameInfo(gameInfo);
        statisticsSubject.notifyAllObserver(StatisticsSubject.Status.MISSION_BEGIN);
    }

    @Deprecated()
    public void missionSucceess(String missionName) {
        GameInfo gameInfo = GameInfo.getInstance();
        gameInfo.setMissionName(missionName);

        statisticsSubject.updateGameInfo(gameInfo);
        statisticsSubject.notifyAllObserver(StatisticsSubject.Status.MISSION_SUCCESS);
    }

    public void missionSuccess(String missionName) {
        GameInfo gameInfo = GameInfo.getInstance();
        gameInfo.setMissionName(missionName);

        statisticsSubject.updateGameInfo(gameInfo);
        statisticsSubject.notifyAllObserver(StatisticsSubject.Status.MISSION_SUCCESS);
    }

    /**
     * Same flow as missionSuccess but sends MISSION_FAILED.
     */
    public void missionFail(String missionName) {
        GameInfo gameInfo = GameInfo.getInstance();
        gameInfo.setMissionName(missionName);

        statisticsSubject.updateGameInfo(gameInfo);
        statisticsSubject.notifyAllObserver(StatisticsSubject.Status.MISSION_FAILED);
    }


}
