/*
 * Builds the common part of every report: a new JsonDatum whose data object is filled with app,
 * channel, time and device fields from Config and DeviceInfo under the JsonParams keys.
 * Config.init must have run first. Before it, Config.getInstance() returns null, the
 * NullPointerException that follows is caught, and getBasic returns null, so callers must check
 * for null.
 */
package com.selvalin.sdk.datum;

import com.selvalin.sdk.datum.util.DeviceInfo;
import com.selvalin.sdk.datum.util.TimeUtil;

import org.json.JSONObject;

public class JsonDatumFac extends JSONObject {

    public static JsonDatum getBasic() {
        try {
            JsonDatum jsonDatum = new JsonDatum();
            jsonDatum.data.put(JsonParams.ANALYSISID, Config.getInstance().getAnalysisId());
            jsonDatum.data.put(JsonParams.CHANNEL, Config.getInstance().getChannel());
            jsonDatum.data.put(JsonParams.TIME, TimeUtil.unixTime());
            jsonDatum.data.put(JsonParams.DEVICEUUID, Config.getInstance().getDeviceUUID());

            jsonDatum.data.put(JsonParams.SCREENSIZE, Config.getInstance().getScreenSize());
            jsonDatum.data.put(JsonParams.ANDROIDSDKVERSION, Config.getInstance().getAndroidVersion());
            jsonDatum.data.put(JsonParams.DEVICENAME, Config.getInstance().getDeviceName());
            jsonDatum.data.put(JsonParams.IPADDRESS, Config.getInstance().getIpAddress());
            // Location is always sent as an empty string.
            jsonDatum.data.put(JsonParams.LOCATION, "");

            jsonDatum.data.put(JsonParams.NETWORKSTATUS,Config.getInstance().getNetworkStatus());
            jsonDatum.data.put(JsonParams.IMSI, Config.getInstance().getIMSI());
            jsonDatum.data.put(JsonParams.IMEI, DeviceInfo.getInstance().getIMEI());
            Log.d("");
            return jsonDatum;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getBasic info exception: " + e.getMessage());
            return null;
        }
    }
}
