package app.playback;

import android.content.Context;
import android.net.Uri;

import androidx.media3.datasource.HttpDataSource;

import app.dispatch.ContentProbe;
import network.AppUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.JobKt;

/**
 * The stream check of an external launch: the candidate sources are tried in the order of the codec
 * preference and the first one whose manifest loads and validates is returned (a copy flagged for
 * hardware-only video when its tier is neither H264 nor the preferred codec). Transient HTTP errors
 * (404, 408, 410, 429, 5xx) or failures without an HTTP status move on to the next candidate.
 */
public final class StreamCheck implements Function0 {
    private final Context context;
    private final List items;
    private final CoroutineContext coroutineContext;

    public StreamCheck(Context context, List items, CoroutineContext coroutineContext) {
        this.context = context;
        this.items = items;
        this.coroutineContext = coroutineContext;
    }

    @Override
    public Object invoke() {
        try {
            return check();
        } catch (Throwable thrown) {
            // Lets the checked IOException reach the caller unchanged, though invoke does not declare it.
            throw StreamCheck.<RuntimeException>sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private ExternalPlaybackSource check() throws IOException {
        String codecPreference = CodecPreferences.getCodecPreference(context);
        ArrayList remaining = new ArrayList(items);
        IOException lastError = null;
        boolean hdrUnsupported = false;

        while (!remaining.isEmpty()) {
            JobKt.ensureActive(coroutineContext);
            // A null result ends the search even if candidates remain.
            ExternalPlaybackSource candidate = (ExternalPlaybackSource) CodecPreferences.findPreferredItem(remaining, codecPreference, it -> ((ExternalPlaybackSource) it).tier);
            if (candidate == null) {
                break;
            }
            // Each candidate is removed before it is tried, so the loop always ends.
            remaining.remove(candidate);
            VideoCodec preferredCodec;
            switch (codecPreference) {
                case "h264":
                    preferredCodec = VideoCodec.H264;
                    break;
                case "vp9":
                    preferredCodec = VideoCodec.VP9;
                    break;
                case "av1":
                    preferredCodec = VideoCodec.AV1;
                    break;
                default:
                    preferredCodec = null;
                    break;
            }
            VideoCodec tier = candidate.tier;
            ExternalPlaybackSource source = ExternalPlaybackSource.copy(candidate, null, null, null, null, null, 0L, 0, null, 0L, tier != VideoCodec.H264 && tier != preferredCodec, 8191);
            Uri uri = source.uri;

            attempt: {
                ResourceLoader loader;
                try {
                    String playlistUrl = uri.toString();
                    Intrinsics.checkNotNullExpressionValue(playlistUrl, "toString(...)");
                    // An HDR rejection skips the candidate without recording it as lastError.
                    loader = AppUtils.loadPlaylistSource(context, source.playlistId, source.apiBaseUrl, playlistUrl, source.tier, true);
                } catch (UnsupportedHdrVariantException unsupported) {
                    hdrUnsupported = true;
                    continue;
                } catch (IOException failure) {
                    lastError = failure;
                    break attempt;
                }
                try {
                    try {
                        String segmentUrl = uri.toString();
                        LoadedContent content = loader.downloadSegment(segmentUrl, 8388608, null);
                        ContentProbe probe = new ContentProbe(context, source);
                        probe.validateManifest(new String(content.bytes, StandardCharsets.UTF_8), Intrinsics.areEqual(source.manifestExtension, "mpd"));
                    } catch (Throwable failure) {
                        CloseableKt.closeFinally(loader, failure);
                        throw failure;
                    }
                    // The loader is closed once the manifest has validated, and the selected copy is returned.
                    loader.close();
                    return source;
                } catch (UnsupportedHdrVariantException unsupported) {
                    hdrUnsupported = true;
                    continue;
                } catch (Exception failure) {
                    if (!(failure instanceof IOException)) {
                        throw failure;
                    }
                    lastError = (IOException) failure;
                }
            }

            JobKt.ensureActive(coroutineContext);
            // Looks at most 8 steps along the cause chain of lastError for an HTTP status error.
            HttpDataSource.InvalidResponseCodeException httpError = (HttpDataSource.InvalidResponseCodeException) SequencesKt.firstOrNull(SequencesKt.filter(SequencesKt.take(SequencesKt.generateSequence((Throwable) lastError, Throwable::getCause), 8), TypeMatcher.TYPE_A));
            Integer statusCode = httpError != null ? httpError.responseCode : null;
            // Only 404, 408, 410, 429 and 5xx mean "try the next candidate"; any other HTTP status
            // aborts the search with that error.
            if (statusCode != null && !ArraysKt.asList(new Integer[]{404, 408, 410, 429}).contains(statusCode) && !(statusCode >= 500 && statusCode <= 599)) {
                throw lastError;
            }
        }

        if (lastError == null) {
            String message;
            if (hdrUnsupported) {
                message = "Нет совместимого видео: HDR не поддерживается экраном или декодером, а подходящего SDR нет.";
            } else {
                message = "Нет подходящего потока для Авто. Выберите кодек вручную для программного декодирования во внешнем плеере.";
            }
            throw new IllegalStateException(message.toString());
        }
        throw new IOException("Не удалось загрузить доступные потоки. Проверьте соединение и повторите попытку.", lastError);
    }
}
