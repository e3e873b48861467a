/*
 * Uploads reports to one fixed endpoint with Volley and keeps failed uploads on disk for a later
 * retry. init must run first, on the datum thread started by DatumInterface.init: it builds the
 * request queue, opens the "statistics" SharedPreferences file and replays stored entries.
 * post(JSONObject) sends one report as the form field tj_data. On failure the report is stored
 * under the current time in milliseconds; on success a JsonDatum's event tag is stored with the
 * current time in seconds. Those timestamps let post skip a START activation that was already
 * uploaded within the last 24 hours.
 */
package com.selvalin.sdk.datum;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvalin.sdk.datum.util.Connectivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    private static final String SHARE_PREFERENCE_NAME = "statistics";
    private static final String datumUrl = "https://api.datum.example/data/getTjData";
    private static RequestQueue mQueue;
    private static SharedPreferences sharedPreferences;
    /**
     * In seconds, matching the seconds stored by saveEventTAG: 24 * 60 * 60 = 86400, one day.
     */
    private static final long ACTIVATION_DIFFERENCE = 24 * 60 * 60;

    public static void init(Context context) throws JSONException {
        mQueue = Volley.newRequestQueue(context);
        sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A JSONException from building the batch propagates to the caller, which logs it.
        readFromSharePreference(context);
    }

    /**
     * Runs only while connected. All stored entries go out as one object keyed by their stored
     * keys, and the sent payloads are removed only after the server replies. The file also holds
     * the saveEventTAG timestamps, so those are sent too, but kept.
     */
    private static void readFromSharePreference(Context context) throws JSONException {
        Log.d("readFromSharePreference");
        JSONObject jo = new JSONObject();
        if (Connectivity.isConnected(context.getApplicationContext())) {
            Map<String, ?> datas = sharedPreferences.getAll();
            if (datas.isEmpty()) {
                Log.d("SharePreference is empty");
                return;
            }
            for (Map.Entry<String, ?> entry : datas.entrySet()) {
                // Stored payloads are JSON strings and event timestamps are Longs; toString turns
                // both into strings, so the payloads go out as string values, not nested objects.
                String value = entry.getValue().toString();
                jo.put(entry.getKey(), value);
            }
            post(jo.toString(), new PostCallback() {
                @Override
                public void onError() {
                    Log.e("readFromSharePreference, error");
                }

                @Override
                public void onResponse() {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // only the payloads sent here go: later saves and the event timestamps stay
                    for (Map.Entry<String, ?> entry : datas.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            editor.remove(entry.getKey());
                        }
                    }
                    // commit writes synchronously and returns false if the write fails; the
                    // entries then remain and are sent again at the next init.
                    if (editor.commit()) {
                        Log.d("readFromSharePreference done");
                    }
                }
            });
       }
    }

    public static void post(final JSONObject data) {
        Log.i("post data: " + data);
        // A report posted before init is dropped with only a log line; nothing is stored.
        if (mQueue == null) {
            Log.e("httpRequest has not been initialized");
            return;
        }

        JsonDatum datum = null;
        // Only a JsonDatum carries the extra object with the event tag and action type; other
        // JSONObjects skip both the daily check and the tag save.
        if (data instanceof JsonDatum) {
            datum = (JsonDatum)data;
            String event = datum.extra.optString(JsonParams.EVENTTAG, "unknown");
            // the START activation is uploaded at most once per day; the other scenes always go
            if (!isEventTimeOutOfDate(event, ACTIVATION_DIFFERENCE)) {
                // Example: ACTIVATION last saved at second 1000 and now at 50000 gives 49000,
                // which is not above 86400, so a START report is dropped.
                if (event.equals("ACTIVATION") && JsonParams.Action.STARTUP.equals(datum.extra.optString(JsonParams.ACTIONTYPE))) {
                    Log.e(event + "is already upload");
                    return;
                }
            }
        }

        final JsonDatum finalDatum = datum;
        Log.d("datumUrl = " + datumUrl);
        StringRequest srq = new StringRequest(Request.Method.POST, datumUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("data upload succeed");

                        if (finalDatum != null) {
                            String event = finalDatum.extra.optString(JsonParams.EVENTTAG, "unknown");
                            // The tag is saved after any successful JsonDatum upload, whatever its
                            // action type, and this resets the one-day window for that tag.
                            saveEventTAG(event);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("data upload fail: " + volleyError.getMessage());
                // The whole report is stored and is resent by readFromSharePreference at the next
                // init while connected.
                saveToSharePreference(data);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("tj_data", data.toString());
                Log.e("map.get(tj_data) = " + map.get("tj_data"));
                return map;
            }
        };
        mQueue.add(srq);
    }

    /**
     * Used for the batch replay; the callback decides what happens on success or failure, and
     * nothing is stored here on error.
     */
    public static void post(final String data, final PostCallback cb) {
        Log.i("post data: " + data);
        Log.d("datumUrl = " + datumUrl);
        StringRequest srq = new StringRequest(Request.Method.POST, datumUrl,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("data upload succeed");
                cb.onResponse();
            }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError){
                cb.onError();
            }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        Log.d(data);
                        map.put("tj_data", data);
                        return map;
                    }
                };
        mQueue.add(srq);
    }

    public static void saveToSharePreference(JSONObject data) {
        if (data == null) {
            return;
        }
        Log.d("save to SharePreference, data: " + data);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Two failures in the same millisecond share a key, and the later one overwrites the
        // earlier.
        edit.putString(String.valueOf(System.currentTimeMillis()), data.toString());
        edit.apply();
    }

    private static void saveEventTAG(String event) {
        Log.d("save " + event + " event to SharePreference");
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(event, System.currentTimeMillis() / 1000);
        edit.apply();
    }

    private static boolean isEventTimeOutOfDate(final String event, final long difference) {
        // Returns true when more than difference seconds have passed since the stored time; a tag
        // never saved reads 0, which counts as long past.
        long lastUpload = sharedPreferences.getLong(event, 0);

        if ((System.currentTimeMillis() / 1000 - lastUpload) > difference) {
            return true;
        }
        return false;
    }

    private interface PostCallback {
        void onResponse();

        void onError();
    }
}
