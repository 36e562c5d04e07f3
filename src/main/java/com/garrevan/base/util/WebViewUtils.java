/*
 * Pauses and resumes a WebView along with its host screen's lifecycle, ignoring a null view.
 */
package com.garrevan.base.util;

import android.webkit.WebView;

public class WebViewUtils {

    public static void pause(WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
    }

    public static void resume(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }
}
