/*
 * Immutable description of one staged subtitle file. It holds the display label, the file's path
 * relative to the subtitle root (hash folder plus numbered name) and an optional language tag.
 */
package app.download;

import java.util.Objects;

public final class NativeDownloadSubtitleMetadata {
    public final String label;
    public final String language;
    public final String relativePath;

    /**
     * The constructor order is label, relativePath, language, which differs from the field
     * declaration order.
     */
    public NativeDownloadSubtitleMetadata(String label, String relativePath, String language) {
        this.label = label;
        this.relativePath = relativePath;
        this.language = language;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeDownloadSubtitleMetadata)) {
            return false;
        }
        NativeDownloadSubtitleMetadata nativeDownloadSubtitleMetadata = (NativeDownloadSubtitleMetadata) obj;
        return Objects.equals(this.label, nativeDownloadSubtitleMetadata.label) && Objects.equals(this.relativePath, nativeDownloadSubtitleMetadata.relativePath) && Objects.equals(this.language, nativeDownloadSubtitleMetadata.language);
    }

    @Override
    public final int hashCode() {
        // label and relativePath are hashed without null checks, so both must be non-null;
        // StageSubtitlesLambda always supplies them. language may be null and then hashes as 0.
        int result = (this.relativePath.hashCode() + this.label.hashCode() * 31) * 31;
        String str = this.language;
        return result + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        return "NativeDownloadSubtitleMetadata(label=" + this.label + ", relativePath=" + this.relativePath + ", language=" + this.language + ")";
    }
}
