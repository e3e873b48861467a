/*
 * Decides, for each navigation, whether the web view loads the URL or hands it to the system. http
 * and https URLs stay inside the web view. Every other scheme becomes an ACTION_VIEW intent, and
 * the web view does not navigate. It also reports each finished page to the loader set through
 * setPageLoader.
 */
package com.selvalin.sdk.union.ui.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.ui.iapi.IPageLoader;

/**
 * Keeps web pages in the SDK's web view and tells the page loader when a page has loaded. A link
 * of another scheme, such as a pay app's, opens the app that handles it.
 */
public class WebViewBaseClient extends WebViewClient {
    private final Context context;
    private IPageLoader pageLoader;

    public WebViewBaseClient(Context context) {
        this.context = context;
    }

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w("no app for " + url);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        pageLoader.onPageFinished(url);
    }
}
