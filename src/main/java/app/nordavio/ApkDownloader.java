/*
 * Downloads an APK into the app cache as a suspending task and checks it before it replaces the
 * previous copy. invoke builds a fresh instance through create, which stores the coroutine scope,
 * and then runs invokeSuspend. The body streams into a temporary file while a SHA-256 digest takes
 * the same bytes. The download is kept only if the hex digest equals the expected hash and the
 * package manager reads the expected package name from the file. On success the temporary file is
 * renamed to the final APK, which is returned; on any failure the temporary file is deleted and
 * the error rethrown.
 */
package app.nordavio;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import android.content.pm.PackageInfo;

import kotlin.ResultKt;

import io.lift.app.torrent.TorrentSearchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class ApkDownloader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TorrentSearchActivity activity;
    public final String url;
    public final String sha256;
    /**
     * Set by create to the scope the coroutine runs in; invokeSuspend polls it for cancellation
     * between reads.
     */
    public Object scope;

    public ApkDownloader(TorrentSearchActivity activity, String url, String str, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.url = url;
        this.sha256 = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((ApkDownloader) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineScope scope = (CoroutineScope) this.scope;
            ResultKt.throwOnFailure(obj);
            TorrentSearchActivity torrentSearchActivity = activity;
            // Both files live in an updates folder under the cache dir. Bytes go to the .download
            // file first, so a half-written body never sits at the final .apk path.
            File file3 = new File(torrentSearchActivity.getCacheDir(), "updates");
            file3.mkdirs();
            File file = new File(file3, "lift-torrent.download");
            File file2 = new File(file3, "lift-torrent.apk");
            Response response;
            String expectedSha256;
            try {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.callTimeout(5L, TimeUnit.MINUTES);
                // With redirects off, a 3xx reply reaches isSuccessful below. That check accepts
                // only 2xx, so the download fails rather than following the redirect.
                builder.followRedirects(false);
                OkHttpClient client = new OkHttpClient(builder);
                Request.Builder requestBuilder = new Request.Builder();
                String url = this.url;
                Intrinsics.checkNotNull(url);
                requestBuilder.url(url);
                response = client.newCall(requestBuilder.build()).execute();
                expectedSha256 = sha256;
            } catch (Throwable th) {
                file.delete();
                throw th;
            }
            try {
                try {
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException("Ошибка скачивания APK");
                    }
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        throw new IllegalArgumentException("Required value was null.");
                    }
                    MessageDigest instance = MessageDigest.getInstance("SHA-256");
                    InputStream inputStream = responseBody.source().inputStream();
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                            // Reads are 64 KiB each, and the size cap and cancellation are checked
                            // once per read.
                            byte[] bArr = new byte[65536];
                            long j = 0;
                            while (true) {
                                // Throws a cancellation exception if the scope was cancelled, so a
                                // cancel stops the loop within one read.
                                CoroutineScopeKt.ensureActive(scope);
                                int read = inputStream.read(bArr);
                                if (read < 0) {
                                    break;
                                }
                                j += (long) read;
                                // 209,715,200 is 200 × 1024 × 1024. The check runs after the read
                                // is added, so a body of exactly that size passes, and the read
                                // that crosses it is neither hashed nor written.
                                if (j > 209_715_200L) {
                                    throw new IllegalStateException("APK слишком большой");
                                }
                                instance.update(bArr, 0, read);
                                fileOutputStream.write(bArr, 0, read);
                            }
                        } catch (Throwable th) {
                            // Closes the stream and keeps any close failure as suppressed under
                            // the original error.
                            kotlin.io.CloseableKt.closeFinally(fileOutputStream, th);
                            throw th;
                        }
                        fileOutputStream.close();
                    } catch (Throwable th) {
                        kotlin.io.CloseableKt.closeFinally(inputStream, th);
                        throw th;
                    }
                    inputStream.close();
                    byte[] digest = instance.digest();
                    Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
                    // toHex yields lower case and the comparison is exact, so an expected hash in
                    // upper case, or a null one, fails.
                    if (!Intrinsics.areEqual(toHex(digest), expectedSha256)) {
                        throw new IllegalStateException("SHA-256 APK не совпадает");
                    }
                } catch (Throwable th) {
                    kotlin.io.CloseableKt.closeFinally(response, th);
                    throw th;
                }
                response.close();
                // Parses the downloaded archive. A file the package manager cannot read gives
                // null, which fails the name check below.
                PackageInfo packageArchiveInfo = torrentSearchActivity.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                if (!Intrinsics.areEqual(packageArchiveInfo != null ? packageArchiveInfo.packageName : null, "io.lift.torrent.plugin")) {
                    throw new IllegalStateException("Неверный пакет APK");
                }
                // The old APK is removed first; if it exists and cannot be deleted, the update
                // stops before renaming.
                if (file2.exists() && !file2.delete()) {
                    throw new IllegalStateException("Check failed.");
                }
                if (!file.renameTo(file2)) {
                    throw new IllegalStateException("Check failed.");
                }
            } catch (Throwable th) {
                file.delete();
                throw th;
            }
            // After a successful rename the temporary path no longer names a file, so this delete
            // has nothing to remove.
            file.delete();
            return file2;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets its own instance with the same activity, url and hash, plus the scope it
        // runs in.
        ApkDownloader apkDownloader = new ApkDownloader(activity, url, sha256, continuation);
        apkDownloader.scope = obj;
        return apkDownloader;
    }

    /** Rethrows checked exceptions without declaring them, as Kotlin code does. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable propagates unchanged. The
        // declared return type lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }

    /** Lower-case hex, two digits a byte, as the server gives the APK's SHA-256. */
    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops sign extension. Byte 0xAB (-85) gives (-6 & 0xF) = 10
            // → 'a' and 11 → 'b', so "ab"; an empty array gives an empty string.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
