package io.lift.app.downloads;

/**
 * Holds the request code that DownloadUtils reads (a static read, which loads the class) before it
 * opens a downloaded file; nothing else of the player screen is referenced.
 */
public final class DownloadFilePlayerActivity {
    public static int requestCode;

    private DownloadFilePlayerActivity() {
    }
}
