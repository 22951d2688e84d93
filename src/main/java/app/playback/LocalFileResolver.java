/*
 * Turns a downloaded file's content URI into a single-item offline playback, as a Kotlin coroutine
 * lambda. `invoke` builds a fresh instance through `create` and runs `invokeSuspend` on it.
 * `invokeSuspend` checks the request URI and finds the matching download record. It confirms the
 * file can be opened, then assembles the session, the media item and the playback entry around a
 * "local-file:" id. Any failure leaves the coroutine with the original exception.
 */
package app.playback;

import android.content.Context;
import android.net.Uri;

import app.cache.util.CollectionUtils;
import app.download2.DownloadSettings;
import app.download2.FileEntry;
import app.lift.util.AppHelpers;
import app.dialog.EditTextFactory;

import java.io.Closeable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a downloaded file's content URI into a one-item offline PreparedPlayback.
 */
public final class LocalFileResolver extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final PlaybackHostController host;
    public final NativePlaybackOpenRequest request;

    /**
     * Arity 2 matches `Function2`: the coroutine scope plus the continuation.
     */
    public LocalFileResolver(PlaybackHostController hostArg, NativePlaybackOpenRequest requestArg,
            kotlin.coroutines.Continuation completion) {
        super(2, completion);

        this.host = hostArg;
        this.request = requestArg;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        kotlinx.coroutines.CoroutineScope arg1 = (kotlinx.coroutines.CoroutineScope) p1;

        // A new instance is made on each invocation, so the state of one run never carries into
        // another; `Unit` is the initial resume value.
        Object invocation = ((LocalFileResolver) create(arg1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);

        return invocation;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        kotlin.coroutines.Continuation fragContinuation = new LocalFileResolver(host, request, completion);

        return fragContinuation;
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        try {
            AppHelpers.throwIfFailure(arg);
            Context context = host.getActivity();
            String localUri = request.localFileUri;

            if (localUri == null) {
                throw new IllegalArgumentException("Required value was null.");
            }

            // Only content URIs pass. A file path, an http URL or a string with no scheme (null
            // scheme) throws before any lookup is done.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(Uri.parse(localUri).getScheme(), "content")) {
                throw new IllegalArgumentException("Неверный адрес файла");
            }

            Iterator localIterator = DownloadSettings.getFiles(context).iterator();
            FileEntry entry;

            // Linear scan that stops at the first download whose uri string equals `localUri`
            // exactly; `entry` ends as null when the list runs out.
            do {
                if (!localIterator.hasNext()) {
                    entry = null;
                    break;
                }

                entry = (FileEntry) localIterator.next();
            } while (!kotlin.jvm.internal.Intrinsics.areEqual(entry.uri, localUri));

            if (entry == null) {
                throw new IllegalStateException("Файл не найден в скачанном");
            }

            // The descriptor is opened only to prove the file is readable, then closed at once. A
            // null result throws here, and exceptions from the open call propagate through
            // `rethrow`.
            Closeable descriptor = context.getContentResolver().openFileDescriptor(Uri.parse(localUri), "r");

            if (descriptor == null) {
                throw new IllegalStateException("Нет доступа к скачанному файлу");
            }
            descriptor.close();

            // This "local-file:" id is reused as the session output, the media id and the offline
            // source id.
            String output = "local-file:".concat(localUri);
            String episode = entry.episode;
            int season = entry.season;
            // A series needs both a positive season and a non-blank episode. For example, season 0
            // with episode "3" is treated as a movie, with season and episode name set to null.
            boolean isSeries = season > 0 && !kotlin.text.StringsKt.isBlank(episode);
            String type = isSeries ? "series" : "movie";
            Integer seasonNumber = isSeries ? Integer.valueOf(season) : null;
            String episodeName = isSeries ? episode : null;
            SourceType sourceType = SourceType.OFFLINE;

            // Quality label such as " 1080p" right before the extension or the end of the name.
            Pattern pattern = Pattern.compile(" ([0-9]+p)(?:\\.|$)");
            String name = entry.name;
            Matcher matcher = pattern.matcher(name);
            kotlin.text.MatchResult match = new kotlin.text.Regex(pattern).find(name, 0);
            // Group 1 is the label without its leading space. "Show 1080p.mkv" gives "1080p",
            // while "Show 1080p extra.mkv" gives null because a dot or the end must follow the
            // "p".
            String quality = match != null ? (String) match.getGroupValues().get(1) : null;

            PlaybackSession session = new PlaybackSession(entry.franchiseId, type, seasonNumber, episodeName,
                    null, null, null, false, sourceType, true, output, quality, 8673);

            Uri uri = Uri.parse(localUri);
            String title = entry.name;
            androidx.media3.common.MediaItem mediaItem = new androidx.media3.common.MediaItem.Builder()
                    .setMediaId(output)
                    .setUri(uri)
                    .setMimeType(entry.mime)
                    .setMediaMetadata(new androidx.media3.common.MediaMetadata.Builder().setTitle(title).build())
                    .build();
            List mediaItems = CollectionUtils.singletonList(mediaItem);
            OfflineSource source = new OfflineSource(output, localUri);
            // The offline entry always declares H264 and empty track lists, whatever the file
            // contains.
            List list = CollectionUtils.singletonList(new PlaybackEntry(session, VideoCodec.H264, null, null, kotlin.collections.CollectionsKt.emptyList(),
                    null, title, kotlin.collections.CollectionsKt.emptyList(), kotlin.collections.CollectionsKt.emptyList()));

            // Playback starts at index 0 of the single media item.
            return new PreparedPlayback(session, source, kotlin.collections.CollectionsKt.emptyList(), list, mediaItems, 0, null, new PlaybackFeatures(false, true));
        } catch (Throwable error) {
            // Checked exceptions such as `FileNotFoundException` pass through unchanged, not
            // wrapped.
            throw rethrow(error);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
