package androidx.media3.decoder.ffmpeg;

import androidx.media3.common.util.LibraryLoader;

/**
 * The media3 FFmpeg extension's native library (libffmpegJNI), bundled with the app's own build of
 * the extension; the project only asks whether it loaded (torrent audio, error reports).
 */
public final class FfmpegLibrary {
    private static final LibraryLoader LOADER = new LibraryLoader("ffmpegJNI") {
        @Override
        protected void loadLibrary(String name) {
            System.loadLibrary(name);
        }
    };

    private FfmpegLibrary() {}

    /** True once the native library has been loaded (tried once, on the first call). */
    public static boolean isAvailable() {
        return LOADER.isAvailable();
    }
}
