package com.selvalin.sdk.stubs;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the float-settings server that 002_union's FloatDialogService asks
 * (GET https://sdk-union.example/index/floatSetting?jh_app_id=..). It answers
 * {"ret":1,"content":{...}} with the switches a test set: float_widget and the rows account,
 * gift, activity, home_page and new_game; at first the widget shows account and home_page.
 */
public class FloatSettingServer {
    private static final Map<String, Boolean> settings = new LinkedHashMap<>();

    static {
        settings.put("float_widget", true);
        settings.put("account", true);
        settings.put("gift", false);
        settings.put("activity", false);
        settings.put("home_page", true);
        settings.put("new_game", false);
    }

    public static void start() throws Exception {
        StubServers.https("/index/floatSetting", exchange -> {
            System.out.println("float-settings stand-in asked: " + StubServers.form(exchange));
            String answer;
            synchronized (settings) {
                answer = "{\"ret\":1,\"content\":" + new JSONObject(settings) + "}";
            }
            StubServers.answer(exchange, answer);
        });
    }

    /**
     * Turns a switch (float_widget or a row's name) on or off for the next answers.
     */
    public static void set(String name, boolean on) {
        synchronized (settings) {
            settings.put(name, on);
        }
    }
}
