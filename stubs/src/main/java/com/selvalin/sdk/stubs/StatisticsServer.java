package com.selvalin.sdk.stubs;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the statistics collection server that 001_datum's HttpRequest posts to
 * (https://api.datum.example/data/getTjData). It keeps each form post's tj_data payload, prints
 * it, and answers success.
 */
public class StatisticsServer {
    private static final List<String> received = new ArrayList<>();

    public static void start() throws Exception {
        StubServers.https("/data/getTjData", exchange -> {
            Map<String, String> form = StubServers.form(exchange);
            String payload = form.get("tj_data");
            synchronized (received) {
                received.add(payload);
            }
            System.out.println("statistics stand-in received tj_data: " + payload);
            StubServers.answer(exchange, "{\"ret\":1}");
        });
    }

    /**
     * The tj_data payloads received so far, oldest first.
     */
    public static List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /**
     * Waits up to 40 s for an event whose DATA.ACTIONTYPE is action, running idle (a test's main
     * looper) between looks; returns that payload and forgets all received so far.
     */
    public static JSONObject await(String action, Runnable idle) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            for (String payload : received()) {
                JSONObject json = new JSONObject(payload);
                JSONObject data = json.optJSONObject("DATA");
                if (data != null && action.equals(data.optString("ACTIONTYPE"))) {
                    clear();
                    return json;
                }
            }
            idle.run();
            Thread.sleep(50);
        }
        throw new AssertionError(action + " never reached the statistics stand-in: " + received());
    }

    public static void clear() {
        synchronized (received) {
            received.clear();
        }
    }
}
