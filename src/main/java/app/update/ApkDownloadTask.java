/*
 * Downloads an APK over HTTPS into a per-download ".part.<id>" file and then renames it onto the
 * target file, reporting progress and the outcome to the owning AppProxyUpdateService. The service
 * is shared state. Under AppProxyUpdateService.LOCK the task registers its Call so that it can be
 * cancelled. It re-checks isDownloadActive before the request, before every read and before the
 * rename. Success or failure, every run ends by removing the call from activeCalls, deleting the
 * part file and posting onDownloadFinished with the start id.
 */
package app.update;

import okhttp3.Request;
import app.api.ProxyRuntime;
import app.cache.util.CollectionUtils;
import io.lift.app.AppProxyUpdateService;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ApkDownloadTask implements Runnable {
    /**
     * Keys the entry in activeCalls, names the part file and identifies this download in every
     * updateStatus call.
     */
    public final long downloadId;
    public final File finalFile;
    /**
     * Passed back unchanged to onDownloadFinished when the run ends.
     */
    public final int startId;
    public final AppProxyUpdateService service;
    public final String url;

    public ApkDownloadTask(File finalFile, String url, AppProxyUpdateService service, long downloadId, int startId) {
        this.finalFile = finalFile;
        this.url = url;
        this.service = service;
        this.downloadId = downloadId;
        this.startId = startId;
    }

    @Override
    public final void run() {
        File finalFile = this.finalFile;
        String url = this.url;
        AppProxyUpdateService service = this.service;
        long downloadId = this.downloadId;
        int startId = this.startId;
        // The APK is written to a temporary file that replaces the final file once complete.
        File partFile = finalFile != null ? new File(finalFile.getPath() + ".part." + downloadId) : null;
        try {
            // An IllegalArgumentException is not a DownloadException, so the outer catch reports
            // it with failure code 1001.
            if (finalFile == null || partFile == null) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            if (!StringsKt.startsWith(url, "https://", true)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            OkHttpClient.Builder clientBuilder = ProxyRuntime.newClientBuilder();
            TimeUnit unit = TimeUnit.SECONDS;
            clientBuilder.connectTimeout(15L, unit);
            clientBuilder.readTimeout(30L, unit);
            // A callTimeout of 0 removes the overall limit, so a long download is bounded only by
            // the 15 s connect and 30 s per-read timeouts. Redirects that switch between http and
            // https are not followed.
            clientBuilder.callTimeout(0L, unit);
            clientBuilder.followSslRedirects(false);
            OkHttpClient client = clientBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.addHeader("Cache-Control", "no-cache");
            // The built-in credentials are the update source's own (its URL is stored before this
            // service starts): an APK the update info names on another host is requested without them.
            String sourceUrl = service.getSharedPreferences("app_update_download", 0).getString("source_url", "");
            HttpUrl source = HttpUrl.parse(sourceUrl);
            // Only the host is compared, so a different port or path on the same host still gets
            // the header. An empty or unparsable stored URL makes parse return null, and then no
            // header is sent.
            if (source != null && source.host().equals(HttpUrl.get(url).host())) {
                requestBuilder.addHeader("Authorization", okhttp3.Credentials.basic("<username>", "<password>"));
            }
            Context applicationContext = service.getApplicationContext();
            requestBuilder.addHeader("User-Agent", UserAgents.getUserAgent(applicationContext));
            Call call = client.newCall(requestBuilder.build());
            // The activity check and the registration happen under the same lock, so a cancel
            // either happens first, and no request is made, or it finds this call in activeCalls.
            synchronized (AppProxyUpdateService.LOCK) {
                if (!service.isDownloadActive(downloadId)) {
                    throw new IOException("Cancelled");
                }
                service.activeCall = call;
                AppProxyUpdateService.activeCalls.put(downloadId, call);
            }
            // Publishes status 2 with 0 bytes and an unknown total (-1) before the request is
            // sent.
            service.updateStatus(downloadId, 2, 0L, -1L, 0);
            Response response;
            try {
                response = call.execute();
            } catch (Exception e) {
                // execute() may throw an IOException without declaring it.
                if (e instanceof IOException) {
                    // Network failures are turned into code 1004. Other exceptions keep their type
                    // and are reported as 1001 by the outer catch.
                    throw new DownloadException(1004, (IOException) e);
                }
                throw e;
            }
            try {
                if (!response.isSuccessful()) {
                    // For a non-2xx reply the HTTP code itself becomes the status code, for
                    // example 404.
                    throw new DownloadException(response.code(), null);
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new DownloadException(1004, null);
                }
                // contentLength is -1 when the server gives no length.
                long total = body.contentLength();
                long written = 0L;
                try (InputStream input = body.byteStream();
                     FileOutputStream output = new FileOutputStream(partFile)) {
                    byte[] buffer = new byte[65536];
                    long nextProgressAt = 0L;
                    while (true) {
                        // Checked before each read, so a cancel takes effect within one 64 KiB
                        // chunk, whether it comes through the service state or through the stored
                        // call.
                        if (!service.isDownloadActive(downloadId) || call.isCanceled()) {
                            throw new IOException("Cancelled");
                        }
                        int read;
                        try {
                            read = input.read(buffer);
                        } catch (IOException e) {
                            throw new DownloadException(1004, e);
                        }
                        if (read < 0) {
                            break;
                        }
                        output.write(buffer, 0, read);
                        written += (long) read;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // Progress is published at most once per second.
                        if (elapsedRealtime >= nextProgressAt) {
                            // nextProgressAt starts at 0, so the first chunk always publishes
                            // progress.
                            service.updateStatus(downloadId, 2, written, total, 0);
                            Integer percent;
                            if (total > 0L) {
                                // The multiplication is done in long, which avoids int overflow.
                                // For example, 3,000,000 written of 12,000,000 gives
                                // 100*3000000/12000000 = 25.
                                percent = kotlin.ranges.RangesKt.coerceIn((int) (100 * written / total), 0, 100);
                            } else {
                                // With an unknown total the notification gets a null percent.
                                percent = null;
                            }
                            // Skipped once the download is no longer active, so a cancelled
                            // download does not repost notification 7192.
                            if (service.isDownloadActive(downloadId)) {
                                service.getSystemService(NotificationManager.class)
                                        .notify(7192, service.buildNotification(percent));
                            }
                            nextProgressAt = elapsedRealtime + 1000L;
                        }
                    }
                }
                // An empty body is rejected. When the length is known, any mismatch is also
                // rejected: total 1000 with 900 written gives 1004. An unknown total (-1) accepts
                // any non-zero count.
                if (written == 0L || total >= 0L && written != total) {
                    throw new DownloadException(1004, null);
                }
                // Holding the lock keeps a cancel from landing between the activity check and the
                // rename. A failed renameTo becomes a plain IOException, which is reported as
                // 1001.
                synchronized (AppProxyUpdateService.LOCK) {
                    if (!service.isDownloadActive(downloadId) || !partFile.renameTo(finalFile)) {
                        throw new IOException("APK save failed");
                    }
                    service.updateStatus(downloadId, 8, written, total, 0);
                }
            } catch (Throwable t) {
                // closeFinally closes the response and keeps t as the primary exception. t is then
                // rethrown to the outer catch.
                kotlin.io.CloseableKt.closeFinally(response, t);
                throw t;
            }
            response.close();
        } catch (Exception e) {
            // The failure status takes its bytes and total from the "proxy_apk_download"
            // preferences (defaults 0 and -1), not from the local counters.
            SharedPreferences sharedPreferences = service.getSharedPreferences("proxy_apk_download", 0);
            long bytes = sharedPreferences.getLong("bytes", 0L);
            long total = sharedPreferences.getLong("total", -1L);
            DownloadException downloadException;
            if (e instanceof DownloadException) {
                downloadException = (DownloadException) e;
            } else {
                downloadException = null;
            }
            service.updateStatus(downloadId, 16, bytes, total,
                    downloadException != null ? downloadException.statusCode : 1001);
        } finally {
            // After a successful rename the part file no longer exists, so the delete finds
            // nothing.
            AppProxyUpdateService.activeCalls.remove(downloadId);
            if (partFile != null) {
                partFile.delete();
            }
            // Posting to the handler makes onDownloadFinished run on the handler's thread rather
            // than on this worker.
            service.handler.post(() -> service.onDownloadFinished(downloadId, startId));
        }
    }
}
