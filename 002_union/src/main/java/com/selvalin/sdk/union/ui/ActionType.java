/*
 * Integer action codes that ActivityContainer puts into the launching Intent under the extra key
 * TYPE; onCreate reads the code back, with INVALID_TYPE as the fallback when the extra is absent.
 */
package com.selvalin.sdk.union.ui;

public class ActionType {

    public final static int LOGIN = 0x21;//登录
    public final static int SIGN_UP = 0x22;//注册
    public final static int QUIT = 0x23;//退出游戏
    public final static int DESTROY = 0x24;//注销界面
    public final static int PAY = 0x25;//支付
    public final static int INVALID_TYPE = 0x30;//不支持的ActionType,也是默认值


    public final static int USER_CENTER = 0x41;//用户中心
    public final static int BIND_TEL = 0x42;//绑定手机
    public final static int ACTIVITY_CENTER = 0x43;//活动公告
    public final static int HOME_PAGE = 0x44;//软件主页
    public final static int GIFT = 0x45;//我的礼品

    public static final String TYPE = "TYPE";
}
