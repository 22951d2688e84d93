/*
 * Immutable value for one video rendition choice, given by height and bitrate plus a selected
 * flag. Equality and hashing use all three fields.
 */
package app.download;

public final class NativeDownloadVideoOption {

    public final int height;

    public final int bitrate;

    public final boolean selected;

    public NativeDownloadVideoOption(int height, int bitrate, boolean selected) {
        this.height = height;
        this.bitrate = bitrate;
        this.selected = selected;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NativeDownloadVideoOption)) return false;
        NativeDownloadVideoOption that = (NativeDownloadVideoOption) other;
        if (height != that.height) return false;
        if (bitrate != that.bitrate) return false;
        return selected == that.selected;
    }

    @Override
    public final int hashCode() {
        // Example: height 720, bitrate 0 and selected false hash to (720*31 + 0)*31 + 1237 =
        // 693157, since Boolean.hashCode(false) is 1237.
        int result = Integer.hashCode(height);
        result = 31 * result + Integer.hashCode(bitrate);
        result = 31 * result + Boolean.hashCode(selected);
        return result;
    }

    @Override
    public final String toString() {
        return "NativeDownloadVideoOption(" +
            "height=" + height + ", " +
            "bitrate=" + bitrate + ", " +
            "selected=" + selected +
            ")";
    }
}
