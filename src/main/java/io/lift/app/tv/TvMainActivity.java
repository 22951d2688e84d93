/*
 * Hosts a web page on a TV, adapting its URLs and remote keys and optionally launching a native
 * player. After page loads, URL changes, view updates and returns from the player it puts focus
 * back on the WebView so the D-pad keeps working. Search and BACK are not handled here directly:
 * each posts an ActionRunnable to the WebView's queue. Search is throttled through the shared
 * lastSearchTime, and BACK through the backPending flag. openNativePlayer is guarded by launched,
 * which onPlayerReturned clears.
 */
package io.lift.app.tv;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.lifecycle.LifecycleOwnerKt;

import io.lift.app.player.tv.TvNativePlayerActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * TV variant of the web activity: keeps the {@link WebView} focusable for
 * D-pad use, debounces the search key, queues BACK handling and can hand
 * playback over to {@link TvNativePlayerActivity}.
 */
public final class TvMainActivity extends BaseWebActivity {

    /**
     * Gates both registering the JavaScript bridge and openNativePlayer.
     */
    public final boolean nativePlayerEnabled = true;
    /**
     * Time of the last accepted search, in elapsedRealtime milliseconds. With a search at 10,000,
     * a request at 11,000 is dropped (1,000 < 1,800) and one at 12,000 is accepted.
     */
    public long lastSearchTime = 0L;
    public final long searchDebounceMs = 1800L;
    /**
     * Set when the native player is started and cleared by onPlayerReturned, so a second launch is
     * ignored until the player returns.
     */
    public boolean launched = false;
    public final BackPressController navigator =
        new BackPressController(this::handleBack);
    /**
     * Raised before posting, so repeated BACK presses queue at most one runnable until it is
     * lowered again.
     */
    public boolean backPending = false;

    @Override
    public final String normalizeUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Trim the input and make sure it ends with a slash
        String trimmed = StringsKt.trim((CharSequence) url).toString();
        // Empty input stays empty and gets no slash, while "example.com/app" becomes
        // "example.com/app/".
        if (trimmed.length() == 0) {
            trimmed = "";
        } else if (trimmed.length() <= 0 || !CharsKt.equals(trimmed.charAt(StringsKt.getLastIndex(trimmed)), '/', false)) {
            trimmed = trimmed.concat("/");
        }
        String fixedInput = BaseWebActivity.resolveUrl(trimmed);

        // ensure remote origin uses tv subdomain
        Uri uri = Uri.parse(fixedInput);
        String host = uri.getHost();
        // A null host leaves the resolved URL unchanged. The prefix check is case-sensitive.
        if (host != null && !StringsKt.startsWith(host, "tv.", false)) {
            String tvHost = "tv.".concat(host);
            if (uri.getPort() != -1) {
                tvHost = tvHost + ":" + uri.getPort();
            }
            // The authority is rebuilt from the host and any explicit port, so "example.com:8080"
            // becomes "tv.example.com:8080".
            fixedInput = uri.buildUpon().encodedAuthority(tvHost).build().toString();
            Intrinsics.checkNotNullExpressionValue(fixedInput, "toString(...)");
        }

        return fixedInput;
    }
    @Override
    public final void onPlayerReturned() {
        launched = false;
        requestWebViewFocus(getWebView());
    }

    @Override
    public final boolean handleBack() {
        // Always reports BACK as handled, even when a runnable is already pending.
        if (!backPending) {
            backPending = true;
            getWebView().post(new ActionRunnable(this, 0));
        }
        return true;
    }

    @Override
    public final void onViewUpdated() {
        requestWebViewFocus(getWebView());
    }
    @Override
    public final void onUrlChanged(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        requestWebViewFocus(getWebView());
    }
    @Override
    public final int getPageType() {
        return 6;
    }

    @Override
    public final void attachWebView(WebView webView) {
        if (nativePlayerEnabled) {
            // Exposes NativePlaylistBridge to page scripts as "AndroidNativePlaylist" before focus
            // is requested.
            webView.addJavascriptInterface(new NativePlaylistBridge(this), "AndroidNativePlaylist");
        }
        requestWebViewFocus(webView);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        requestWebViewFocus(view);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        int key = event.getKeyCode();

        // Assist keys are swallowed on both down and up, so they never reach the superclass.
        if (key == KeyEvent.KEYCODE_ASSIST || key == KeyEvent.KEYCODE_VOICE_ASSIST) {
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            // Only the first down event counts, while repeats and up events are consumed without
            // action.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastSearchTime >= searchDebounceMs) {
                    lastSearchTime = now;
                    getWebView().post(new ActionRunnable(this, 1));
                }
            }
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // BACK acts on key up, unlike search, which acts on key down.
            if (event.getAction() == KeyEvent.ACTION_UP && !backPending) {
                backPending = true;
                getWebView().post(new ActionRunnable(this, 0));
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onSearchRequested() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastSearchTime >= searchDebounceMs) {
            lastSearchTime = now;
            getWebView().post(new ActionRunnable(this, 1));
        }
        return true;
    }

    public static void requestWebViewFocus(WebView webView) {
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(false);
        // Skips requesting focus when the view already holds it.
        if (!webView.hasFocus()) {
            webView.requestFocus();
        }
    }

    public final void openNativePlayer(String startEpisode, int playlistId, Integer startSeason) {
        if (!nativePlayerEnabled) return;
        if (launched) return;

        String baseUrl = getApiBaseUrl();
        // Returning here before launched is set lets a later call retry.
        if (baseUrl == null) return;

        launched = true;
        // Record the chosen playlist for the session in the background
        String token = getSessionToken();
        // Without a session token the save is skipped, but the player still opens.
        if (token != null) {
            Map<String, String> body = new LinkedHashMap<>();
            body.put("playlist_id", String.valueOf(playlistId));
            body.put("platform", "tv");
            body.put("native_player", "1");
            // Runs on the IO dispatcher in the activity's lifecycle scope, and the launch
            // continues without waiting for it.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                    Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new SavePlaylistBlock(this, token, body, null));
        }

        Intent intent = new Intent(this, TvNativePlayerActivity.class);
        intent.putExtra("playlist_id", playlistId);
        intent.putExtra("api_base_url", baseUrl);
        // A season is passed only when it is positive and an episode only when it is non-blank, so
        // otherwise the player gets no start extra.
        if (startSeason != null && startSeason > 0) {
            intent.putExtra("start_season", startSeason.intValue());
        }
        if (startEpisode != null && !StringsKt.isBlank(startEpisode)) {
            intent.putExtra("start_episode", startEpisode);
        }
        startActivity(intent);
    }
}
