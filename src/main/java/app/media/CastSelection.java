/*
 * Immutable pair of a requested video height and audio choice. A mask can blank either field to
 * its default, and equality, hashing and text form all use just these two fields.
 */
package app.media;

import app.task.HashUtils;

public final class CastSelection {
    public final int height;
    public final int audio;

    public CastSelection(int height, int audio, int mask) {
        // Bit 1 of mask forces height to 0 and bit 2 forces audio to -1. For example, mask 3 gives
        // (0, -1) whatever values were passed.
        this.height = (mask & 1) != 0 ? 0 : height;
        this.audio = (mask & 2) != 0 ? -1 : audio;
    }

    public CastSelection(int height, int audio) {
        this(height, audio, 0);
    }

    /** No height and no audio choice: the source's own tracks. */
    public CastSelection() {
        this(0, -1, 3);
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CastSelection)) return false;
        CastSelection castSelection = (CastSelection) obj;
        if (height != castSelection.height) return false;
        return audio == castSelection.audio;
    }

    public final int hashCode() {
        // Height and audio are mixed in with two constant false terms, so any two selections that
        // equals accepts hash the same.
        return Boolean.hashCode(false) + HashUtils.mixBoolean(HashUtils.mixInt(this.audio, Integer.hashCode(this.height) * 31, 31), 31, false);
    }

    public final String toString() {
        return "CastSelection(height=" + height + ", audio=" + audio + ", videoOnly=false, minimal=false)";
    }
}
