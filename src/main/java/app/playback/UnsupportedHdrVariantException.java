/*
 * Unchecked IllegalStateException with one fixed Cyrillic message and no constructor arguments.
 */
package app.playback;

public final class UnsupportedHdrVariantException extends IllegalStateException {
    public UnsupportedHdrVariantException() {
        super("Нет совместимого HDR/SDR-варианта видео");
    }
}
