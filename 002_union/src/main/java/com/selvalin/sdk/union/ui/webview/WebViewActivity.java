/*
 * Builds its layout in code, a horizontal progress bar above a WebViewBase that fills the rest. It
 * registers itself as the web view's quit, pay and page-loading listener before loading the URL. A
 * pay chosen by the page runs from this activity with PayManager's stored callback. For that
 * reason onActivityResult forwards every result to PayManager.
 */
package com.selvalin.sdk.union.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.pay.PayFactory;
import com.selvalin.sdk.union.pay.PayManager;
import com.selvalin.sdk.union.ui.iapi.IPageLoader;

import org.json.JSONObject;

/**
 * Shows the page of the PARAM_URL extra in a WebViewBase under a progress bar. The page can close
 * this screen or pay through the bridge; the results of a pay's activities go to PayManager.
 */
public class WebViewActivity extends Activity implements IPageLoader, JavaInterface.QuitInterface,
        JavaInterface.WebPayInterface {
    public static final String PARAM_URL = "PARAM_URL";

    private WebViewBase webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The horizontal style makes setProgress draw a filling bar instead of a spinner.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        webView = new WebViewBase(this);
        // The listeners are set before loadUrl below, since page callbacks can begin as soon as
        // loading starts.
        webView.setQuitInterface(this);
        webView.setWebPayInterface(this);
        webView.setPageLoader(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        String url = getIntent().getStringExtra(PARAM_URL);
        Log.i("WebViewActivity, url: " + url);
        webView.loadUrl(url);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // The bar is made visible on every progress step, so a new page brings the bar back after
        // onPageFinished has hidden it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onPageFinished(String url) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Bridge calls come on the web view's own thread, so they are handed to the UI thread.
     */
    @Override
    public void onQuit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void onWebPay(final PayFactory.PayType payType, final JSONObject params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // PayManager's current callback is reused, so the pay's result goes to the
                // callback PayManager already holds rather than to this screen.
                PayManager.getInstance().invokePay(WebViewActivity.this, payType, params,
                        PayManager.getInstance().getPayCallback());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy, while the activity still exists.
        webView.destroy();
        super.onDestroy();
    }
}
