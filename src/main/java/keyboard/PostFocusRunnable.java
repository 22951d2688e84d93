package keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.MetadataRepo;

import app.download.NativeSubtitleHelper;
import app.nativeui.tv.TvDialog;
import app.playback.ExternalPlaybackRelay;
import app.playback.ExternalPlaybackSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Work posted or started once something is in place; kind fixes the types of the three values.
 * Kind 2 (TvFocusChangeListener): a row of the TV sessions dialog took focus, so the row is
 * scrolled fully into view while the dialog shows and its focus target still holds focus.
 * Kind 3 (ExternalPlayerLauncher2, thread "KodiDashBridge"): Kodi was launched for a DASH source;
 * once Kodi's JSON-RPC answers, inputstream.adaptive is checked (and enabled) and the relay
 * stream is opened in Kodi's player; the session's ready flag is dropped when the bridge gives up.
 * Kind 11 (NativeSubtitleHelper as an EmojiCompat loader): loads the default downloadable emoji
 * font on the loader thread and shuts the executor down once the callback was told.
 */
public final class PostFocusRunnable implements Runnable {
    private static final String KODI_RPC = "http://127.0.0.1:8080/jsonrpc";

    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public PostFocusRunnable(TvDialog dialog, View focusTarget, View row, int kind) {
        this.first = dialog;
        this.second = focusTarget;
        this.third = row;
        this.kind = kind;
    }

    public PostFocusRunnable(AppCompatActivity activity, ExternalPlaybackSource source, Uri relayUri, int kind) {
        this.first = activity;
        this.second = source;
        this.third = relayUri;
        this.kind = kind;
    }

    public PostFocusRunnable(NativeSubtitleHelper loader, EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor, int kind) {
        this.first = loader;
        this.second = callback;
        this.third = executor;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 2: {
                TvDialog dialog = (TvDialog) this.first;
                View row = (View) this.third;
                if (dialog.isShowing() && ((View) this.second).hasFocus()) {
                    row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), false);
                }
                return;
            }
            case 3:
                bridgeToKodi(((Uri) this.third).toString());
                return;
            default:
                loadEmojiFont(((NativeSubtitleHelper) this.first).appContext, (EmojiCompat.MetadataRepoLoaderCallback) this.second, (ThreadPoolExecutor) this.third);
        }
    }

    private static void bridgeToKodi(String relayUri) {
        ExternalPlaybackRelay relay = ExternalPlaybackRelay.INSTANCE;
        try {
            JSONObject addon = null;
            // Kodi needs a few seconds to start its web server; up to 30 tries a second apart.
            for (int attempt = 0; attempt < 30 && addon == null; attempt++) {
                Thread.sleep(1000L);
                try {
                    addon = kodiCall("Addons.GetAddonDetails", new JSONObject().put("addonid", "inputstream.adaptive").put("properties", new JSONArray().put("enabled")));
                } catch (java.io.IOException notYet) {
                    addon = null;
                }
            }
            if (addon == null) {
                relay.logEvent("Kodi: JSON-RPC недоступен (веб-сервер выключен?)");
                relay.setSessionPaused(relayUri, false);
                return;
            }
            JSONObject details = addon.optJSONObject("result") == null ? null : addon.optJSONObject("result").optJSONObject("addon");
            if (details == null) {
                relay.logEvent("Kodi: дополнение inputstream.adaptive не установлено");
                relay.setSessionPaused(relayUri, false);
                return;
            }
            if (!details.optBoolean("enabled", true)) {
                kodiCall("Addons.SetAddonEnabled", new JSONObject().put("addonid", "inputstream.adaptive").put("enabled", true));
            }
            JSONObject opened = kodiCall("Player.Open", new JSONObject().put("item", new JSONObject().put("file", relayUri)));
            relay.logEvent(opened.has("error") ? "Kodi: ошибка Player.Open" : "Kodi: воспроизведение запущено");
            if (opened.has("error")) {
                relay.setSessionPaused(relayUri, false);
            }
        } catch (Exception e) {
            Log.e("KodiDashBridge", "Kodi bridge failed", e);
            relay.logEvent("Kodi: " + e.getClass().getSimpleName());
            relay.setSessionPaused(relayUri, false);
        }
    }

    private static JSONObject kodiCall(String method, JSONObject params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(KODI_RPC).openConnection();
        try {
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            byte[] body = new JSONObject().put("jsonrpc", "2.0").put("id", 1).put("method", method).put("params", params).toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(app.torrent.TorrentPlaybackUtils.readAllBytes(in), StandardCharsets.UTF_8));
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void loadEmojiFont(Context context, EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor) {
        try {
            FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(context);
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            config.setLoadingExecutor(executor);
            // The loader of a Config is protected; EmojiCompatInitializer reaches it from its package.
            Method loaderGetter = EmojiCompat.Config.class.getDeclaredMethod("getMetadataRepoLoader");
            loaderGetter.setAccessible(true);
            ((EmojiCompat.MetadataRepoLoader) loaderGetter.invoke(config)).load(new EmojiCompat.MetadataRepoLoaderCallback() {
                @Override
                public void onLoaded(MetadataRepo metadataRepo) {
                    try {
                        callback.onLoaded(metadataRepo);
                    } finally {
                        executor.shutdown();
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    try {
                        callback.onFailed(throwable);
                    } finally {
                        executor.shutdown();
                    }
                }
            });
        } catch (Throwable t) {
            callback.onFailed(t);
            executor.shutdown();
        }
    }
}
