/*
 * Lets an asynchronous SDK operation report its outcome to the caller once it is done.
 */
package com.selvalin.sdk.union.iapi;

import org.json.JSONObject;

/**
 * The answer of an SDK call: a result code (see Constants) and its data, which may be null.
 */
public interface ICallback {
    void onFinished(int retCode, JSONObject data);
}
