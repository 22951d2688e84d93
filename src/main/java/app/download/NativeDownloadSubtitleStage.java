/*
 * Result of staging the subtitles for one download. It holds the metadata list plus three sibling
 * folders under the subtitle root: the staging folder with the fresh files, the final folder named
 * by the hash of the download id, and a backup folder. StageSubtitlesLambda creates only the
 * staging folder; the other two are just paths when this object is built. Equality and hashing
 * cover all four fields.
 */
package app.download;

import java.io.File;
import java.util.ArrayList;

public final class NativeDownloadSubtitleStage {
    public final File backupDirectory;
    public final File finalDirectory;
    /**
     * Holds NativeDownloadSubtitleMetadata entries, one per track, in input order.
     */
    public final ArrayList subtitles;
    public final File stagingDirectory;

    public NativeDownloadSubtitleStage(ArrayList subtitles, File stagingDirectory, File finalDirectory, File backupDirectory) {
        this.subtitles = subtitles;
        this.stagingDirectory = stagingDirectory;
        this.finalDirectory = finalDirectory;
        this.backupDirectory = backupDirectory;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeDownloadSubtitleStage)) {
            return false;
        }
        NativeDownloadSubtitleStage nativeDownloadSubtitleStage = (NativeDownloadSubtitleStage) obj;
        return this.subtitles.equals(nativeDownloadSubtitleStage.subtitles) && this.stagingDirectory.equals(nativeDownloadSubtitleStage.stagingDirectory) && this.finalDirectory.equals(nativeDownloadSubtitleStage.finalDirectory) && this.backupDirectory.equals(nativeDownloadSubtitleStage.backupDirectory);
    }

    @Override
    public final int hashCode() {
        // Combines the fields with the 31 multiplier, subtitles first; all four must be non-null
        // because none is null-checked.
        return this.backupDirectory.hashCode() + ((this.finalDirectory.hashCode() + ((this.stagingDirectory.hashCode() + (this.subtitles.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "NativeDownloadSubtitleStage(subtitles=" + this.subtitles + ", stagingDirectory=" + this.stagingDirectory + ", finalDirectory=" + this.finalDirectory + ", backupDirectory=" + this.backupDirectory + ")";
    }
}
