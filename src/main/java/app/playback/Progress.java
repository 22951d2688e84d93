/*
 * Compares, hashes and prints all three fields; position and duration are nullable boxed values.
 */
package app.playback;

/**
 * Playback progress: position, duration and whether playback was completed.
 */
public final class Progress {

    /**
     * Nullable, like durationMs. Nulls are compared with null-safe areEqual and hash as 0.
     */
    public final Long positionMs;

    public final Long durationMs;

    public final boolean completed;

    public Progress(Long positionMs, Long durationMs, boolean completed) {

        this.positionMs = positionMs;

        this.durationMs = durationMs;

        this.completed = completed;

    }

    public boolean equals(Object obj) {

        if (this == obj) {

            return true;

        }

        if (!(obj instanceof Progress)) {

            return false;

        }

        Progress progress = (Progress) obj;

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.positionMs, progress.positionMs)) {

            return false;

        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.durationMs, progress.durationMs)) {

            return false;

        }

        return this.completed == progress.completed;

    }

    public int hashCode() {

        Long positionMs = this.positionMs;

        int hashCode = (positionMs == null ? 0 : positionMs.hashCode()) * 31;

        Long durationMs = this.durationMs;

        // The hash is ((position * 31) + duration) * 31 + completed, with null counting as 0. For
        // example, both null with completed false gives Boolean.hashCode(false), which is 1237.
        return Boolean.hashCode(this.completed) + (hashCode + (durationMs != null ? durationMs.hashCode() : 0)) * 31;

    }

    public String toString() {

        return "Progress(positionMs=" + this.positionMs + ", durationMs=" + this.durationMs + ", completed=" + this.completed + ")";
    }
}
