/*
 * Writes the full stack trace of any throwable a thread lets escape to the module's log, prefixed
 * with that thread's name.
 */
package com.selvalin.sdk.datum;

/**
 * Logs what the datum worker thread did not catch, so a failing event does not go unseen.
 */
public class DatumExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(thread.getName() + " uncaught exception: " + android.util.Log.getStackTraceString(throwable));
    }
}
