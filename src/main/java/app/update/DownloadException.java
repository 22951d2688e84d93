/*
 * An IOException that carries the numeric failure code ApkDownloadTask reports: either an HTTP
 * status or 1004.
 */
package app.update;

import app.task.HashUtils;

import java.io.IOException;

public final class DownloadException extends IOException {
    public final int statusCode;

    public DownloadException(int statusCode, IOException cause) {
        super(HashUtils.formatMessage("APK download failed: ", statusCode), cause);
        this.statusCode = statusCode;
    }
}
