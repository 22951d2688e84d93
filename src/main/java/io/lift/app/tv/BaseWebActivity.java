package io.lift.app.tv;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.api.ApiClient;
import app.api.AppApiDomainManager;
import app.host.HostActivity;

/**
 * An activity showing the site in one full-screen {@link WebView}. The page loaded is the current
 * API base run through {@link #normalizeUrl}; the subclass adds its JavaScript bridges in
 * {@link #attachWebView} and hears about loaded pages, URL changes, BACK and the return from
 * another screen (the native player) through the hooks below.
 */
public abstract class BaseWebActivity extends HostActivity {
    private WebView webView;

    /** The page to load for the given API base. */
    public abstract String normalizeUrl(String url);

    /** Called when the user comes back to this screen from one it started. */
    public abstract void onPlayerReturned();

    /** BACK (key or gesture); true when it was handled. */
    public abstract boolean handleBack();

    /** Called each time the screen is shown again. */
    public abstract void onViewUpdated();

    /** Called when the page's URL changes (history updated). */
    public abstract void onUrlChanged(String url);

    /** The kind of screen this web activity is. */
    public abstract int getPageType();

    /** Adds the subclass's bridges to the new WebView, before the page loads. */
    public abstract void attachWebView(WebView webView);

    /** Called when a page finished loading. */
    public abstract void onPageFinished(WebView view, String url);

    /** A URL given without a scheme gets "https://"; an empty one stays empty. */
    public static String resolveUrl(String url) {
        if (url.isEmpty() || url.contains("://")) return url;
        return "https://".concat(url);
    }

    public final WebView getWebView() {
        return webView;
    }

    /** The API base in use, or null when none is known. */
    public final String getApiBaseUrl() {
        String base = AppApiDomainManager.getInstance(this).currentBaseUrl();
        return base.trim().isEmpty() ? null : base;
    }

    /** The signed-in session's access token, or null when signed out. */
    public final String getSessionToken() {
        String token = new ApiClient(this).getAccessToken();
        return token.trim().isEmpty() ? null : token;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                BaseWebActivity.this.onPageFinished(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                onUrlChanged(url);
            }
        });
        attachWebView(webView);
        setContentView(webView);
        getOnBackPressedDispatcher().addCallback(this, new BackPressController(this::handleBack));
        String base = getApiBaseUrl();
        if (base != null) {
            webView.loadUrl(normalizeUrl(base));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onPlayerReturned();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onViewUpdated();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
