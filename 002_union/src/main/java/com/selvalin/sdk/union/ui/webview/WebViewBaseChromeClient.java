/*
 * Forwards each load progress step, 0 to 100, to the registered IPageLoader after
 * WebChromeClient's own handling; setPageLoader needs to be called before a page starts loading.
 */
package com.selvalin.sdk.union.ui.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selvalin.sdk.union.ui.iapi.IPageLoader;

/**
 * Tells the page loader how far the page has loaded.
 */
public class WebViewBaseChromeClient extends WebChromeClient {
    private IPageLoader pageLoader;

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        pageLoader.onProgressChanged(newProgress);
    }
}
