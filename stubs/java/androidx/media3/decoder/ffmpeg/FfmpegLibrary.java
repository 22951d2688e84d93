// Stand-in for media3's FFmpeg decoder extension (not served by a registry here); see the README, stubs/java.
package androidx.media3.decoder.ffmpeg;

import androidx.media3.common.util.LibraryLoader;

/**
 * STAND-IN for media3's FFmpeg decoder extension (androidx.media3.decoder.ffmpeg), which no Maven
 * registry here serves; only the member the app calls. The media3 FFmpeg extension's native library (libffmpegJNI), bundled with the app's own build of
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
