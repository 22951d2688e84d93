/*
 * Collects download-side helpers. They copy one subtitle over the network into a file under a size
 * cap, run subtitle staging on the IO dispatcher, swap a staged directory into place through a
 * backup, hash strings to hex, rate image format support, and start an EmojiCompat metadata load
 * on a background thread. appContext is the only instance state. It feeds the data source factory
 * and is reachable by the lambdas that receive this helper.
 */
package app.download;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.emoji2.text.EmojiCompat;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.RendererCapabilities;
import kotlin.collections.ArraysKt;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import keyboard.PostFocusRunnable;
import kotlin.ResultKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class NativeSubtitleHelper implements EmojiCompat.MetadataRepoLoader {

    public final Context appContext;

    /**
     * Mode 2 keeps the given context as it is. Mode 1 and every other value store the application
     * context instead.
     */
    public NativeSubtitleHelper(Context context, int mode) {
        switch (mode) {
            case 1:
                this.appContext = context.getApplicationContext();
                return;
            case 2:
                this.appContext = context;
                return;
            default:
                this.appContext = context.getApplicationContext();
                return;
        }
    }

    // Copies the subtitle behind the uri into the file; the size must be between 1 byte and 10 MiB.
    public static final void downloadSubtitleFile(NativeSubtitleHelper helper, Uri uri, File file) {
        try {
            Context context = helper.appContext;
            DataSource dataSource = DownloadRuntime.createDownloadManagerFactory(context).createDataSource();
            DataSpec dataSpec = new DataSpec.Builder()
                .setUri(uri)
                .setFlags(DataSpec.FLAG_ALLOW_GZIP)
                .build();
            try {
                long length = dataSource.open(dataSpec);
                // -1 is the library's unknown-length value, so only a reported length is checked
                // here: 0 and 10485761 fail, while 10485760 passes. The loop below enforces the
                // cap again for streams of unknown length.
                if (length != -1L && (1L > length || length >= 10485761L)) {
                    throw new IllegalArgumentException("subtitle_file_size_invalid");
                }
                long total = 0L;
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16384];
                    while (true) {
                        int read = dataSource.read(buffer, 0, 16384);
                        if (read == -1) {
                            break;
                        }
                        // A read of 0 bytes is skipped. The total is checked before writing, so at
                        // most 10485760 bytes reach the file, and a stream of 10485761 bytes fails
                        // on the chunk that crosses the limit.
                        if (read > 0) {
                            total += (long) read;
                            if (total > 10485760L) {
                                throw new IllegalArgumentException("subtitle_file_too_large");
                            }
                            stream.write(buffer, 0, read);
                        }
                    }
                    // Forces the written bytes to storage before the stream closes.
                    stream.getFD().sync();
                }
                // Catches an unknown-length stream that ended without sending any bytes.
                if (total <= 0L) {
                    throw new IllegalArgumentException("subtitle_file_empty");
                }
            } finally {
                try {
                    // A failure while closing is turned into a discarded result, so it never
                    // replaces the outcome of the copy.
                    dataSource.close();
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
            }
        } catch (Throwable th) {
            // Rethrows the caught exception itself, checked or not, without wrapping it.
            throw sneakyThrow(th);
        }
    }

    public final Object resolveSubtitles(
        String franchiseId,
        List sourceDtos,
        kotlin.coroutines.Continuation continuation
    ) {
        // Runs StageSubtitlesLambda with the id, the list and this helper on the IO dispatcher.
        // The value returned is either the lambda's result or the suspended marker.
        return BuildersKt.withContext(
            Dispatchers.getIO(),
            new StageSubtitlesLambda(franchiseId, sourceDtos, this, null),
            continuation
        );
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    public static int mimeToFormat(Format format) {
        String str = format.sampleMimeType;
        // Non-image and untyped formats get level 0. Images get level 4 when their type is listed
        // and the SDK is new enough, and level 1 otherwise.
        if (str != null && MimeTypes.isImage(str)) {
            String mimeType = format.sampleMimeType;
            switch (mimeType) {
                case "image/avif":
                    if (Build.VERSION.SDK_INT >= 34) {
                        return RendererCapabilities.create(4, 0, 0, 0);
                    }
                    break;
                case "image/heic":
                case "image/heif":
                    // Example: HEIC on SDK 25 breaks out of the switch and ends at level 1. AVIF
                    // needs SDK 34 or higher.
                    if (Build.VERSION.SDK_INT >= 26) {
                        return RendererCapabilities.create(4, 0, 0, 0);
                    }
                    break;
                case "image/jpeg":
                case "image/webp":
                case "image/bmp":
                case "image/png":
                    return RendererCapabilities.create(4, 0, 0, 0);
            }
            return RendererCapabilities.create(1, 0, 0, 0);
        }
        return RendererCapabilities.create(0, 0, 0, 0);
    }

    public static boolean swapFiles(NativeDownloadSubtitleStage nativeDownloadSubtitleStage) {
        File file = nativeDownloadSubtitleStage.finalDirectory;
        File file2 = nativeDownloadSubtitleStage.backupDirectory;
        boolean z = false;
        try {
            // A leftover backup is removed first. If it cannot be removed, nothing is moved.
            if (file2.exists() && !FilesKt.deleteRecursively(file2)) {
                return false;
            }
            // z records that the old final directory moved to the backup. If no final directory
            // exists, staging moves straight in. Example: with final and staging present and no
            // backup, final becomes the backup, staging becomes final, the backup is deleted, and
            // the method returns true.
            if (!file.exists() || (z = file.renameTo(file2))) {
                if (nativeDownloadSubtitleStage.stagingDirectory.renameTo(file)) {
                    if (file2.exists()) {
                        FilesKt.deleteRecursively(file2);
                    }
                    return true;
                }
                // Staging could not be moved, so a backup that was made is renamed back to keep
                // the old content in place, and false is returned.
                if (!z || !file2.exists()) {
                    return false;
                }
                file2.renameTo(file);
            }
            return false;
        } catch (Throwable th) {
            // On an exception after the backup was made, whatever sits at the final path is
            // removed and the backup is renamed back.
            if (z && file.exists()) {
                FilesKt.deleteRecursively(file);
            }
            if (z && file2.exists() && !file.exists()) {
                file2.renameTo(file);
            }
            return false;
        }
    }

    public static String sha256Hex(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            Charset charset = Charsets.UTF_8;
            byte[] bytes = str.getBytes(charset);
            byte[] digest = messageDigest.digest(bytes);
            // A 32-byte digest becomes 64 lowercase hex characters, and %02x gives a negative byte
            // two digits (-1 becomes ff). The limit of -1 means no truncation, so the "..." marker
            // is never added.
            return ArraysKt.joinToString(digest, "", "", "", -1, "...", b -> String.format("%02x", b));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public void load(EmojiCompat.MetadataRepoLoaderCallback callback) {
        ThreadFactory threadFactory = runnable -> new Thread(runnable, "EmojiCompatInitializer");
        // Core size 0 with an unbounded queue still starts one worker for the first task. At most
        // one thread, named EmojiCompatInitializer, runs the load, and it ends after 15 idle
        // seconds.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
            0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new PostFocusRunnable(this, callback, threadPoolExecutor, 11));
    }
}
