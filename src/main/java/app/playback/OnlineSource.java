/*
 * Source descriptor tagged ONLINE and identified only by its stream URL, which must be non-null.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class OnlineSource extends SourceDescriptor {

    public final String streamUrl;

    public OnlineSource(String streamUrl) {
        super(SourceType.ONLINE);
        Intrinsics.checkNotNullParameter(streamUrl, "streamUrl");
        this.streamUrl = streamUrl;
    }

    /**
     * Two sources are equal exactly when their URLs are equal, and the hash is the URL's own hash.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnlineSource)) return false;
        OnlineSource that = (OnlineSource) obj;
        return Intrinsics.areEqual(this.streamUrl, that.streamUrl);
    }

    public int hashCode() {
        return streamUrl.hashCode();
    }

    @Override
    public String toString() {
        return "Online(streamUrl=" + streamUrl + ")";
    }

}
