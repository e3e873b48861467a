/*
 * Posts ACTIVATION lifecycle records naming the activity class. onResume and onStart store the
 * datum's TIME value in static fields. onPause and onExit subtract the stored value from their own
 * TIME to report DURATION. The fields are shared by every activity, so each pause is measured from
 * the latest resume, and each exit from the latest start, of any activity.
 */
package com.selvalin.sdk.datum.data;

import android.app.Activity;

import com.selvalin.sdk.datum.HttpRequest;
import com.selvalin.sdk.datum.JsonDatum;
import com.selvalin.sdk.datum.JsonDatumFac;
import com.selvalin.sdk.datum.Log;

import org.json.JSONException;

public class SceneData {

    public static final String EVENTTAG = "ACTIVATION";
    /**
     * Set by onStart and read by onExit; it is 0 until onStart runs, so an earlier onExit reports
     * its own TIME as the duration.
     */
    private static int startTime;
    /**
     * Set by onResume and read by onPause; being public, other code can also change the base that
     * durations are measured from.
     */
    public static int resumetime;

    public static void onResume(Activity activity) {
        try {
            JsonDatum data = JsonDatumFac.getBasic();
            data.extra.put("EVENTTAG", EVENTTAG);
            data.extra.put("SCENENAME", activity.getClass().getName());
            data.extra.put("ACTIONTYPE", "ONRESUME");
            // TIME is read as a string from the datum and parsed as an int. A non-numeric value
            // throws NumberFormatException, which is not a JSONException and so leaves this
            // method.
            resumetime = Integer.parseInt(data.data.getString("TIME"));
            HttpRequest.post(data);
            Log.d(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onPause(Activity activity) {
        try {
            JsonDatum data = JsonDatumFac.getBasic();
            data.extra.put("EVENTTAG", EVENTTAG);
            data.extra.put("SCENENAME", activity.getClass().getName());
            data.extra.put("ACTIONTYPE", "ONPAUSE");
            int pausetime = Integer.parseInt(data.data.getString("TIME"));
            // Example: resume at TIME "1000" and pause at "1060" give DURATION 60, in whatever
            // unit TIME uses.
            int duration = pausetime - resumetime;
            data.extra.put("DURATION", duration);
            HttpRequest.post(data);
            Log.d(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onStart(Activity activity) {
        try {
            JsonDatum data = JsonDatumFac.getBasic();
            data.extra.put("EVENTTAG", EVENTTAG);
            data.extra.put("SCENENAME", activity.getClass().getName());
            data.extra.put("ACTIONTYPE", "START");
            startTime = Integer.parseInt(data.data.getString("TIME"));
            HttpRequest.post(data);
            Log.d(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onExit(Activity activity) {
        try {
            JsonDatum data = JsonDatumFac.getBasic();
            data.extra.put("EVENTTAG", EVENTTAG);
            data.extra.put("SCENENAME", activity.getClass().getName());
            data.extra.put("ACTIONTYPE", "EXIT");
            int exitTime = Integer.parseInt(data.data.getString("TIME"));
            // Example: start at TIME "500" and exit at "2500" give DURATION 2000, measured from
            // the most recent onStart call.
            int duration = exitTime - startTime;
            data.extra.put("DURATION", duration);
            HttpRequest.post(data);
            Log.d(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
