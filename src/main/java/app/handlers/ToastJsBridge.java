package app.handlers;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/** Lets JavaScript in a WebView page show a short toast. */
public final class ToastJsBridge {

    private final Context context;

    public ToastJsBridge(Context context) {
        this.context = context;
    }

    /**
     * Without this annotation, page JavaScript cannot call the method on API 17 and later.
     */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }
}
