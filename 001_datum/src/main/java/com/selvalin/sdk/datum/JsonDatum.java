/*
 * Builds the two-part event object: the constructor nests the data and extra objects under their
 * keys, so later puts on either field appear in the posted JSON.
 */
package com.selvalin.sdk.datum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event as it is posted: the device block under JsonParams.DATA and the event's own fields
 * under JsonParams.EXTRA.
 */
public class JsonDatum extends JSONObject {
    public final JSONObject data = new JSONObject();
    public final JSONObject extra = new JSONObject();

    public JsonDatum() throws JSONException {
        put(JsonParams.DATA, data);
        put(JsonParams.EXTRA, extra);
    }
}
