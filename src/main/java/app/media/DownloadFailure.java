/*
 * Immutable value that describes a failed download: the originating intent, which may be null,
 * plus a non-null title and reason. equals, hashCode and toString all cover the same three fields,
 * so failures with equal intents and equal texts compare equal and hash alike.
 */
package app.media;

import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;

public final class DownloadFailure {
    public final Intent request;
    public final String title;
    public final String reason;

    /**
     * A null title or reason throws at once through Kotlin's parameter checks. The intent is not
     * checked.
     */
    public DownloadFailure(Intent request, String title, String reason) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.request = request;
        this.title = title;
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DownloadFailure)) {
            return false;
        }
        DownloadFailure it = (DownloadFailure) other;
        if (!Intrinsics.areEqual(request, it.request)) {
            return false;
        }
        if (!Intrinsics.areEqual(title, it.title)) {
            return false;
        }
        return Intrinsics.areEqual(reason, it.reason);
    }

    @Override
    public final int hashCode() {
        // A null intent contributes 0. The intent's hash times 31 seeds the HashUtils step for
        // title, and reason's hash is added last without another multiply.
        int hash = (request == null ? 0 : request.hashCode()) * 31;
        int titleHash = HashUtils.hashString(title, hash, 31);
        return reason.hashCode() + titleHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Failure(request=");
        sb.append(request);
        sb.append(", title=");
        sb.append(title);
        sb.append(", reason=");
        return HashUtils.appendClosing(sb, reason, ")");
    }
}
