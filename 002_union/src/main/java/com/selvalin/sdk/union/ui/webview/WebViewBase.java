/*
 * A WebView with JavaScript, automatic window opening and cookies turned on. It exposes a
 * JavaInterface to page scripts under the name "android" and installs its own page and chrome
 * clients. The JavaInterface is static, so all instances share it, and quit or pay handlers set
 * through one view apply to every view. setPageLoader gives the same loader to both clients, so
 * both report page progress to one listener.
 */
package com.selvalin.sdk.union.ui.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvalin.sdk.union.ui.iapi.IPageLoader;

public class WebViewBase extends WebView {

    private Context context;
    private WebSettings settings;
    /**
     * Field initializers run after super(context) returns, so getContext() here is already the
     * constructor's context.
     */
    private WebViewBaseClient webViewBaseClient = new WebViewBaseClient(getContext());
    private WebViewBaseChromeClient webViewBaseChromeClient = new WebViewBaseChromeClient();
    /**
     * Shared by every WebViewBase; the last handler set through any instance wins.
     */
    private static JavaInterface javaInterface = new JavaInterface();

    public WebViewBase(Context context) {
        super(context);
        this.context = context;
        initSetting();
    }

    private void initSetting() {
        settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager.getInstance().setAcceptCookie(true);
        addJavascriptInterface(javaInterface, "android");
        setWebViewClient(webViewBaseClient);
        setWebChromeClient(webViewBaseChromeClient);

        // Remote contents debugging is turned on only on API 19 and above, and only for builds
        // marked debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    public void setQuitInterface(JavaInterface.QuitInterface quitInterface) {
        javaInterface.setQuitInterface(quitInterface);
    }

    public static JavaInterface getJavaInterface() {
        return javaInterface;
    }

    public void setWebPayInterface(JavaInterface.WebPayInterface webPayInterface) {
        javaInterface.setWebPayInterface(webPayInterface);
    }

    public void setPageLoader(IPageLoader pageLoader) {
        webViewBaseClient.setPageLoader(pageLoader);
        webViewBaseChromeClient.setPageLoader(pageLoader);
    }
}
