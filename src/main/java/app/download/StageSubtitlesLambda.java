/*
 * Downloads the subtitle tracks of one download into a new staging folder and returns a
 * NativeDownloadSubtitleStage describing them. It first checks the id and the track count and
 * makes sure the native_download_subtitles root exists under internal files. The final folder is
 * named by the SHA-256 hex of the id; the staging and backup folders add a nanoTime stamp to that
 * hash. Each HTTPS track goes through NativeSubtitleHelper.downloadSubtitleFile into a numbered
 * .vtt file and gets one metadata entry. Any failure deletes the staging folder and rethrows.
 */
package app.download;

import kotlin.coroutines.jvm.internal.SuspendLambda;








import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class StageSubtitlesLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String downloadId;
    public final NativeSubtitleHelper owner;
    public final List tracks;

    public StageSubtitlesLambda(String downloadId, List tracks, NativeSubtitleHelper nativeSubtitleHelper, Continuation continuation) {
        super(2, continuation);
        this.downloadId = downloadId;
        this.tracks = tracks;
        this.owner = nativeSubtitleHelper;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StageSubtitlesLambda) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StageSubtitlesLambda(this.downloadId, this.tracks, this.owner, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String str = this.downloadId;
        // A blank id (empty or whitespace only) is rejected before any file is touched.
        if (StringsKt.isBlank(str)) {
            throw new IllegalArgumentException("subtitle_download_id_empty");
        }
        List list = this.tracks;
        // At most 64 tracks are allowed: 64 passes and 65 throws, so file names run from 000 to
        // 063.
        if (list.size() > 64) {
            throw new IllegalArgumentException("subtitle_track_count_too_large");
        }
        NativeSubtitleHelper nativeSubtitleHelper = this.owner;
        File file = new File(nativeSubtitleHelper.appContext.getFilesDir(), "native_download_subtitles");
        // Accepts an existing directory or a freshly made one; a plain file at that path makes
        // this throw.
        if (!file.isDirectory() && (file.exists() || !file.mkdirs() || !file.isDirectory())) {
            throw new IllegalStateException("subtitle_root_unavailable");
        }
        String sha256Hex = NativeSubtitleHelper.sha256Hex(str);
        long nanoTime = System.nanoTime();
        File file2 = new File(file, sha256Hex);
        // The nanoTime suffix keeps each run's staging and backup names apart, and the leading dot
        // keeps them apart from the hash-named final folders.
        File file3 = new File(file, "." + sha256Hex + "-" + nanoTime + ".stage");
        File file4 = new File(file, "." + sha256Hex + "-" + nanoTime + ".backup");
        // mkdirs returns false when the folder already exists, so a name clash fails here and
        // files from two runs never mix.
        if (!file3.mkdirs()) {
            throw new IllegalStateException("subtitle_staging_directory_unavailable");
        }
        // Tracks are written into the staging directory, which is deleted again if any of them fails
        try {
            // Sized to the track count; collectionSizeOrDefault falls back to 10 only for
            // iterables that are not collections.
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
            int i2 = 0;
            for (Object track : list) {
                int i3 = i2 + 1;
                if (i2 < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                androidx.media3.common.MediaItem.SubtitleConfiguration trackInfo = (androidx.media3.common.MediaItem.SubtitleConfiguration) track;
                Uri uri = trackInfo.uri;
                // The scheme check is case-sensitive, so only a lowercase https scheme passes. Any
                // other scheme aborts the whole stage through the catch.
                if (StringsKt.equals(uri.getScheme(), "https", false)) {
                    // Zero-based, zero-padded name: index 0 becomes 000.vtt and index 12 becomes
                    // 012.vtt.
                    String format = String.format(Locale.US, "%03d.vtt", Arrays.copyOf(new Object[]{Integer.valueOf(i2)}, 1));
                    NativeSubtitleHelper.downloadSubtitleFile(nativeSubtitleHelper, uri, new File(file3, format));
                    String label = null;
                    String rawLabel = trackInfo.label;
                    if (rawLabel != null) {
                        // Labels are trimmed and cut to 200 characters; a blank label counts as
                        // missing.
                        String trimmedLabel = StringsKt.trim((CharSequence) ((CharSequence) rawLabel.toString())).toString();
                        if (trimmedLabel.length() > 0) {
                            label = StringsKt.take(trimmedLabel, 200);
                        }
                    }
                    if (label == null) {
                        // The fallback is a fixed prefix followed by the 1-based position, so the
                        // third track (index 2) ends in 3.
                        label = "\u0421\u0443\u0431\u0442\u0438\u0442\u0440\u044b " + i3;
                    }
                    // Relative to the subtitle root and pointing into the final hash folder, not
                    // the staging folder, e.g. hash/000.vtt.
                    String relativePath = sha256Hex + "/" + format;
                    String language = null;
                    String rawLanguage = trackInfo.language;
                    if (rawLanguage != null) {
                        // Language tags are trimmed and capped at 35 characters; a blank tag
                        // becomes null.
                        String trimmedLanguage = StringsKt.trim((CharSequence) ((CharSequence) rawLanguage)).toString();
                        if (trimmedLanguage.length() > 0) {
                            language = StringsKt.take(trimmedLanguage, 35);
                        }
                    }
                    arrayList.add(new NativeDownloadSubtitleMetadata(label, relativePath, language));
                    // The index advances only after a track succeeds, and any failure throws, so
                    // indexes always match list positions.
                    i2 = i3;
                } else {
                    throw new IllegalArgumentException("subtitle_url_must_be_https");
                }
            }
            // The final and backup paths are returned unmade; only the staging folder exists on
            // disk.
            return new NativeDownloadSubtitleStage(arrayList, file3, file2, file4);
        } catch (Throwable th) {
            // Removes the partial files on any failure, including a non-HTTPS track found late in
            // the list, then rethrows the original error.
            kotlin.io.FilesKt.deleteRecursively(file3);
            throw th;
        }
    }
}
