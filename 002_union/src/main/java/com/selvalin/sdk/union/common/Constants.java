/*
 * Holds shared constants for the SDK: integer result codes, string key names for user,
 * server-reply, request and device fields, and fixed endpoint addresses. Nested classes group the
 * values by area, so callers write qualified names such as Constants.User.LOGIN_SUCCESS. Numbers
 * are unique only inside their own group, so a code has to be read together with the group it came
 * from.
 */
package com.selvalin.sdk.union.common;

public class Constants {
    public static final String TAG = "YOUYUN";

    /**
     * These general error codes sit at 240 and above, higher than every group-specific code below,
     * so they never collide with them.
     */
    public static final int INTERNAL_ERROR = 240;
    public static final int NET_WORK_REQUEST_FAIL = 241;

    public static final class Init {
        public static final int INIT_OK = 64;
        public static final int INIT_FAIL = 65;
    }

    /**
     * Key names for stored user fields, plus result codes for account flows.
     */
    public static final class User {

        public static final String USER_NAME = "user_name";
        public static final String PASSWORD = "password";
        public static final String GENDER = "gender";
        public static final String UID = "uid";
        public static final String AVATAR = "avatar";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String AUTHORIZE_CODE = "authorize_code";
        public static final String AUTO_LOGIN = "auto_login";

        /**
         * Values used with the GENDER key.
         */
        public static final String FEMALE = "f";
        public static final String MALE = "m";
        public static final String STATUS = "status";
        public static final String SMS_CODE = "sms_code";
        public static final String MSG = "msg";
        public static final String LAST_LOGIN_TIME = "last_login";

        /**
         * The codes are laid out in bands: login 0 to 3, sign-up 10 to 12, login status 16 to 18,
         * SMS and password reset 21 to 26, quit 27, phone binding 32 to 35.
         */
        public static final int LOGIN_SUCCESS = 0;
        public static final int LOGIN_FAIL = 1;
        public static final int LOGIN_CANCEL = 2;
        public static final int LOGIN_INPROGRESS = 3;
        public static final int SIGN_UP_SUCCESS = 10;
        public static final int SIGN_UP_FAIL = 11;
        public static final int SIGN_UP_INPROGRESS = 12;
        public static final int STATUS_LOGINED = 16;
        public static final int STATUS_LOGOUT = 17;
        public static final int STATUS_UNKNOWN = 18;
        public static final int SEND_SMS_CODE_FAIL = 21;
        public static final int SEND_SMS_CODE_SUCCESS = 22;
        public static final int VALIDATE_SMS_CODE_FAIL = 23;
        public static final int VALIDATE_SMS_CODE_SUCCESS = 24;
        public static final int RESET_PASSWORD_FAIL = 25;
        public static final int RESET_PASSWORD_SUCCESS = 26;

        public static final int BIND_TEL_SUCCESS = 32;
        public static final int BIND_TEL_FAIL = 33;
        public static final int NO_BIND_TEL = 34;
        public static final int BINDED_TEL = 35;

        /**
         * This shadows the outer Constants.NET_WORK_REQUEST_FAIL (241) with a different number,
         * 170. An unqualified reference inside User resolves to this one.
         */
        public static final int NET_WORK_REQUEST_FAIL = 170;
        public static final int QUIT_GAME = 27;

    }

    public static final class Pay {
        /**
         * Pay codes 32 to 35 reuse the numbers of User.BIND_TEL_SUCCESS through User.BINDED_TEL.
         * No code is 37, so GET_ORDER_SUCCESS starts at 38.
         */
        public static final int PAY_SUCCESS = 32;
        public static final int PAY_FAIL = 33;
        public static final int PAY_CANCEL = 34;
        public static final int PAY_INPROGRESS = 35;
        public static final int PAY_NET_WORK_ERROR = 36;
        public static final int GET_ORDER_SUCCESS = 38;
        public static final int GET_ORDER_FAIL = 39;

        public static final String MSG = "msg";
        public static final String ORDER = "order";
        public static final String PAY_TYPE = "type";
        public static final String PAY_URL = "https://pay.sdk-vendor.example/api/request/";

        /**
         * Payment method numbers start at 1, so 0 matches no method.
         */
        public class Type {
            public static final int ALIPAY = 1;
            public static final int WANYIN_PAY = 2;
            public static final int UNION_PAY = 3;
            public static final int TEN_PAY = 4;
            public static final int YIBAO_PAY = 5;
            public static final int WEIXIN_PAY = 6;
        }
    }

    public class Sdk {
        public static final String SDK_VERSION = "sdk_version";
        public static final String CHANNEL_ID = "jh_channel";
        public static final String APP_ID = "jh_app_id";
        public static final String APP_KEY = "jh_app_key";
        public static final String TDGA_ID = "tdga_id";
        public static final String JH_SIGN = "jh_sign";
    }

    /**
     * Field names and codes for server replies. CODE_OK is 1 and CODE_FAIL is 0, the reverse of
     * User.LOGIN_SUCCESS being 0, so a raw server code cannot be compared with the User codes.
     */
    public class Server {
        public static final String RET_CODE = "ret";
        public static final String MSG = "msg";
        public static final String CONTENT = "content";

        public static final int CODE_OK = 1;
        public static final int CODE_FAIL = 0;


        public static final String UID = "uid";
        public static final String USER_NAME = "user_name";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String AUTHORIZE_CODE = "authorize_code";
        public static final String EXPIRE = "expire";
        public static final String REG_TYPE = "reg_type";
        /**
         * The quick registration type is the string "4", not an int, so it has to be compared as
         * text.
         */
        public static final String REG_TYPE_QUICK = "4";
        /**
         * The server key for an SMS code is "code", unlike User.SMS_CODE, which is "sms_code".
         */
        public static final String SMS_CODE = "code";
        public static final String FLOAT_ACCOUNT = "account";
        public static final String FLOAT_GIFT = "gift";
        public static final String FLOAT_ACTIVITY = "activity";
        public static final String FLOAT_HOME_PAGE = "home_page";
        public static final String FLOAT_NEW_GAME = "new_game";
        public static final String FLOAT_WIDGET = "float_widget";
    }

    /**
     * Parameter names shared across requests: a signature, a timestamp and extra data.
     */
    public class HttpCommon {
        public static final String SIGN = "sign";
        public static final String TIME_STAMP = "time";
        public static final String EXTRA = "extra_data";
    }

    /**
     * Key names for device details.
     */
    public class OS {
        public static final String ANDROID_VERSION = "android_version";
        public static final String ANDROID_SDK_LEVEL = "android_sdk_level";
        public static final String DEVICE_NAME = "device_name";
        public static final String DEVICE_ID = "device_id";
        public static final String IMEI = "imei";
        public static final String IP_ADDR = "ip_addr";
    }

    /**
     * Account operations share one host, while the float widget setting and Pay.PAY_URL each use a
     * different one.
     */
    public static final class URL {
        public static final String LOGIN = "https://oauth.sdk-vendor.example/oauth/authorize";
        public static final String GET_QUICK_SIGN_UP_INFO = "https://oauth.sdk-vendor.example/user/quickRegV3";
        public static final String SIGN_UP = "https://oauth.sdk-vendor.example/user/userRegV3";
        public static final String RESET_PWD = "https://oauth.sdk-vendor.example/user/changeUserInfo";
        public static final String BIND_TEL = "https://oauth.sdk-vendor.example/user/bindTel";
        public static final String SEND_CODE = "https://oauth.sdk-vendor.example/user/sendCode";
        public static final String VALIDATE_SMS_CODE = "https://oauth.sdk-vendor.example/user/checkCode";
        public static final String FLOAT_WIDGET_SETTING = "https://lianyun.sdk-vendor.example/index/floatSetting";
    }
}
