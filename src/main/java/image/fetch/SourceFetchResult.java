/*
 * Value type for a fetch that produced an undecoded source, with an optional MIME type and the
 * data source it came from. Equality and hashing use all three fields.
 */
package image.fetch;

import app.imageloader.h_2;
import app.imageloader.p_2;

import i4.Intrinsics;

public final class SourceFetchResult implements e_2 {
    public final p_2 source;
    public final String mimeType;
    public final h_2 dataSource;

    public SourceFetchResult(p_2 source, String mimeType, h_2 dataSource) {
        this.source = source;
        this.mimeType = mimeType;
        this.dataSource = dataSource;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SourceFetchResult)) {
            return false;
        }
        SourceFetchResult sourceFetchResult = (SourceFetchResult) obj;
        if (!Intrinsics.areEqual(this.source, sourceFetchResult.source)) {
            return false;
        }
        // mimeType may be null, and two null types count as equal.
        if (!Intrinsics.areEqual(this.mimeType, sourceFetchResult.mimeType)) {
            return false;
        }
        // The data source is compared by identity, not by equals.
        if (this.dataSource != sourceFetchResult.dataSource) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.source.hashCode() * 31;
        String str = this.mimeType;
        // Computed as (sourceHash·31 + mimeHash)·31 + dataSourceHash, where a null mimeType
        // contributes 0. Example: source hash 1 with no MIME type gives 961 plus the data source
        // hash.
        return this.dataSource.hashCode() + ((hashCode + (str == null ? 0 : str.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "SourceFetchResult(source=" + this.source + ", mimeType=" + this.mimeType + ", dataSource=" + this.dataSource + ')';
    }
}
