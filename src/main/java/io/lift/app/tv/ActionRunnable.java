package io.lift.app.tv;

import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * The actions {@link TvMainActivity} queues on its WebView. Kind 0 is BACK: the page goes back in
 * its history, or the screen closes when there is none; then the next BACK may be queued. Kind 1
 * is SEARCH: the search key (DOWN and UP) is handed to the page, past the activity that swallows it.
 */
public final class ActionRunnable implements Runnable {
    private final TvMainActivity activity;
    private final int kind;

    public ActionRunnable(TvMainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        WebView webView = activity.getWebView();
        if (kind == 0) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                activity.finish();
            }
            activity.backPending = false;
        } else {
            webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
            webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
        }
    }
}
