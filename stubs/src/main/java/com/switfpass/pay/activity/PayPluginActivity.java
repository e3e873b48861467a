/*
 * Echoes the starting intent's RESULT_CODE extra back under RESULT_OK.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Part of the PayPlugin stand-in: the plugin's pay screen, which returns at once with the
 * resultCode that PayPlugin.unifiedH5Pay chose. It takes no payment.
 */
public class PayPluginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(PayPlugin.RESULT_CODE, getIntent().getStringExtra(PayPlugin.RESULT_CODE));
        setResult(RESULT_OK, result);
        finish();
    }
}
