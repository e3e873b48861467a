/*
 * Turns parameter maps and JSON objects into JSON text with keys in a fixed order, and turns a
 * JSON object back into a map. Every value is passed through String.valueOf and quoted, so
 * numbers, booleans and nested objects become JSON strings, and a null map value becomes "null".
 * The text is built by hand, so key order depends on the sort and not on the source's iteration
 * order.
 */
package com.selvalin.sdk.union.util;

import com.selvalin.sdk.union.common.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * Builds JSON strings from request parameters with sorted keys.
 */
public class HttpParam {

    public static String map2JsonString(HashMap<String, Object> params) {
        // TreeSet sorts keys in natural, case-sensitive order, so "B" comes before "a".
        SortedSet<String> keys = new TreeSet<String>(params.keySet());
        String jsonString = "{";
        for (String key : keys) {
            String value = String.valueOf(params.get(key));
            jsonString += JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",";
        }
        // Drops the trailing comma; an empty map yields "{}".
        if (jsonString.endsWith(",")) {
            jsonString = jsonString.substring(0, jsonString.length() - 1);
        }
        jsonString += "}";
        return jsonString;
    }

    public static String map2JsonURLEncodeString(HashMap<String, Object> params) {
        SortedSet<String> keys = new TreeSet<String>(params.keySet());
        String jsonString = "{";
        for (String key : keys) {
            String value = String.valueOf(params.get(key));
            try {
                // Each value is URL-encoded before quoting, e.g. "a b&c" is written as "a+b%26c";
                // keys are not encoded.
                jsonString += JSONObject.quote(key) + ":" + JSONObject.quote(URLEncoder.encode(value,"UTF-8")) + ",";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (jsonString.endsWith(",")) {
            jsonString = jsonString.substring(0, jsonString.length() - 1);
        }
        jsonString += "}";
        Log.d("HttpParam json result: " + jsonString);
        return jsonString;
    }

    /**
     * Keys are sorted case-insensitively, unlike the map methods, so "a" and "B" come out as a, B.
     */
    public static String ksort(JSONObject params) {
        String[] keys = new String[params.length()];
        int count = 0;
        Iterator iterator = params.keys();
        while (iterator.hasNext()) {
            keys[count++] = (String) iterator.next();
        }
        Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);
        String jsonString = "{";
        for (String key : keys) {
            // opt returns JSONObject.NULL for explicit nulls, which String.valueOf writes as
            // "null".
            String value = String.valueOf(params.opt(key));
            jsonString += JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",";
        }
        if (jsonString.endsWith(",")) {
            jsonString = jsonString.substring(0, jsonString.length() - 1);
        }
        jsonString += "}";
        return jsonString;
    }

    /**
     * The copy is shallow: nested JSONObject and JSONArray values are put into the map as they
     * are.
     */
    public static HashMap<String, Object> jsonToMap(JSONObject params) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<?> iterator = params.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object value = params.opt(key);
            map.put(key, value);
        }
        Log.i("HttpParam json : " + params);
        Log.i("HttpParam map : " + map);
        return map;
    }

}
