/*
 * Receives the web view's load progress, 0 to 100, and the URL of the finished page.
 */
package com.selvalin.sdk.union.ui.iapi;

/**
 * Told how far the web view's page has loaded.
 */
public interface IPageLoader {
    void onProgressChanged(int newProgress);

    void onPageFinished(String url);
}
