/*
 * WebViewClient that keeps default page-finished handling and silently ignores errors reported
 * through the four-argument onReceivedError.
 */
package app.handlers;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class QuietWebViewClient extends WebViewClient {
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
