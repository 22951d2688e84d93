/*
 * Describes one episode by its label, title and release date plus a playable flag, with value
 * equality over those four fields. The flags argument both applies defaults and sets isPlayable.
 */
package app.catalog2;

import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;

public final class NativeDetailsEpisode {
    public final String episode;
    public final String title;
    public final String releaseDate;
    public final boolean isPlayable;

    // Bits 2 and 4 of flags reset title and releaseDate to empty; bit 8 marks the episode playable
    public NativeDetailsEpisode(int flags, String episode, String title, String releaseDate) {
        // Example: flags = 10 (2 | 8) empties title, keeps releaseDate and marks the episode
        // playable; bit 1 is never read.
        if ((flags & 2) != 0) {
            title = "";
        }
        if ((flags & 4) != 0) {
            releaseDate = "";
        }
        // The checks run after the defaults, so a null title or releaseDate passes when its reset
        // bit is set.
        Intrinsics.checkNotNullParameter(episode, "episode");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(releaseDate, "releaseDate");
        this.episode = episode;
        this.title = title;
        this.releaseDate = releaseDate;
        // isPlayable has no argument of its own and comes only from bit 8.
        this.isPlayable = (flags & 8) != 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeDetailsEpisode)) {
            return false;
        }
        NativeDetailsEpisode nativeDetailsEpisode = (NativeDetailsEpisode) other;
        return Intrinsics.areEqual(this.episode, nativeDetailsEpisode.episode) && Intrinsics.areEqual(this.title, nativeDetailsEpisode.title) && Intrinsics.areEqual(this.releaseDate, nativeDetailsEpisode.releaseDate) && this.isPlayable == nativeDetailsEpisode.isPlayable;
    }

    @Override
    public int hashCode() {
        // isPlayable is added last, so two episodes that differ only in that flag get different
        // hashes.
        return Boolean.hashCode(this.isPlayable) + HashUtils.mixString(this.releaseDate, HashUtils.mixString(this.title, this.episode.hashCode() * 31, 31), 31);
    }

    @Override
    public String toString() {
        return "NativeDetailsEpisode(episode=" + this.episode + ", title=" + this.title + ", releaseDate=" + this.releaseDate + ", isPlayable=" + this.isPlayable + ")";
    }
}
