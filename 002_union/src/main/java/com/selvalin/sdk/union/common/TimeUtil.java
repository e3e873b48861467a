/*
 * Supplies the current time either as whole Unix seconds or as formatted text in the fixed GMT+8
 * zone. Each call reads the clock afresh.
 */
package com.selvalin.sdk.union.common;

import android.text.format.Time;

public class TimeUtil {
    public static long unixTime() {
        try {
            // Integer division drops the milliseconds, so 1234567 ms becomes 1234.
            return System.currentTimeMillis() / 1000;
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("TimeUtil unixTime, " + e.getMessage());
            return 19970701;
        }
    }

    public static String unixTimeString() {
        try {
            return String.valueOf(System.currentTimeMillis() / 1000);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("TimeUtil unixTime, " + e.getMessage());
            return "19970701";
        }
    }

    public static String now() {
        // The zone is fixed, so the output ignores the device's own time zone. These formats use
        // hyphens throughout, while nowYYDDMM separates the time with a space and colons.
        Time t = new Time("GMT+8");
        t.setToNow();
        return (t.format("%Y-%m-%d-%H-%M-%S"));
    }

    public static String nowYYDDMM() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return (t.format("%Y-%m-%d %H:%M:%S"));
    }

    public static String nowMinute() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return (t.format("%Y-%m-%d-%H-%M"));
    }
    public static String nowHour() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return (t.format("%Y-%m-%d-%H"));
    }

    public static String nowDay() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return (t.format("%Y-%m-%d"));
    }
}
