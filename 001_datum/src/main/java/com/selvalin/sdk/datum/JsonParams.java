/*
 * Holds the string keys and action names that are written into report JSON and read back by
 * HttpRequest. The values, not the constant names, are what go on the wire, and several differ:
 * DEVICEUUID is "DEVICEID", DATA is "DEVICEINFO", EXTRA is "DATA" and REALEXTRA is "EXTRA".
 */
package com.selvalin.sdk.datum;

public class JsonParams {
    /**
     * HttpRequest reads this key from a JsonDatum's extra object and uses its value as the
     * SharedPreferences key for that event's last upload time.
     */
    public static final String EVENTTAG = "EVENTTAG";
    public static final String TIME = "TIME";
    public static final String SCENENAME = "SCENENAME";
    public static final String MISSIONNAME = "MISSIONNAME";

    public static final String DEVICEUUID = "DEVICEID";
    /**
     * The deprecated APPID and ANALYSISID share the value "APPID", so either one writes the same
     * key.
     */
    @Deprecated
    public static final String APPID = "APPID";
    public static final String ANALYSISID = "APPID";
    public static final String CHANNEL = "CHANNEL";

    public static final String DATA = "DEVICEINFO";
    public static final String EXTRA = "DATA";
    public static final String REALEXTRA = "EXTRA";

    public static final String ACTIONTYPE = "ACTIONTYPE";

    public static final String SCREENSIZE = "SCREENSIZE";
    public static final String ANDROIDSDKVERSION = "SYSTEMVERSION";
    public static final String DEVICENAME = "DEVICENAME";
    public static final String IPADDRESS = "IPADDRESS";
    public static final String LOCATION = "LOCATION";

    public static final String NETWORKSTATUS = "NETWORKSTATUS";
    public static final String IMSI = "IMSI";
    public static final String IMEI = "IMEI";
    public static final String DURATION = "DURATION";


    /**
     * PlayerKey.UID and ChargeRequestKey.UID both hold "USERID", so player and charge reports use
     * the same user key.
     */
    public static final class PlayerKey {
        public static final String ROLEID = "ROLEID";
        public static final String LEVEL = "LEVEL";
        public static final String PLAYERNAME = "PLAYERNAME";
        public static final String SERVERID = "SERVERID";
        public static final String GENDER = "GENDER";
        public static final String AGE = "AGE";

        public static final String UID = "USERID";
    }

    public static final class ChargeRequestKey {
        public static final String ORDERID = "ORDERID";
        /**
         * PRODUCTID is sent as "PRODUCTNAME", while PRODUCT_NAME is sent as "PRODUCT_NAME"; the
         * two are distinct keys.
         */
        public static final String PRODUCTID = "PRODUCTNAME";
        public static final String REALMONEY = "REALMONEY";
        public static final String PAYMENTMETHOD = "PAYMENTMETHOD";
        public static final String PRODUCTNUMBER = "PRODUCTNUMBER";

        public static final String UID = "USERID";

        public static final String PRODUCT_NAME = "PRODUCT_NAME";
    }

    public static final class ItemKey{
        public static final String CONSUME_COIN = "CONSUMECOIN";
        public static final String REMAIN_COIN = "REMAINCOIN";

        public static final String CONSUME_BIND_COIN = "CONSUMEBINDCOIN";
        public static final String REMAIN_BIND_COIN = "REMAINBINDCOIN";

        public static final String ITEM_NAME = "ITEMNAME";
        public static final String ITEM_COUNT = "ITEMCOUNT";
        public static final String ITEM_DESC = "ITEMDESC";
    }

    public static final class Action {
        /**
         * HttpRequest.post compares ACTIONTYPE with this value "START" to skip repeated
         * activations within a day.
         */
        public static final String STARTUP = "START";

        public static final String ONRESUME = "ONRESUME";
        public static final String ONPAUSE = "ONPAUSE";

        public static final String SETPLAYER = "SETPLAYER";
        public static final String ONCHARGEREQUEST = "ONCHARGEREQUEST";
        public static final String ONBUYITEM = "ONBUYITEM";

        public static final String MISSIONBEGIN = "MISSIONBEGIN";
        public static final String MISSIONFAIL = "MISSIONFAIL";
        public static final String MISSIONSUCCEEDED = "MISSIONSUCCEEDED";

        public static final String ONEVENT = "ONEVENT";

        public static final String ONCHARGESUCCESS = "ONCHARGESUCCESS";

        public static final String UPDATEPLAYER = "UPDATEPLAYER";

        /**
         * Sent as "EXIT", not "ONEXIT".
         */
        public static final String ONEXIT = "EXIT";
    }

    public static final class Event {
        public static final String eventID = "EVENTID";
    }
}
