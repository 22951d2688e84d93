/*
 * Value holder for one ICE server entry: a URL list plus a username and credential, with
 * field-wise equality, a combined hash and a debug string.
 */
package app.playback;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class P2pIceServer {
    public final String credential;
    public final List urls;
    public final String username;

    public P2pIceServer(String username, String credential, List urls) {
        this.urls = urls;
        this.username = username;
        this.credential = credential;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof P2pIceServer)) {
            return false;
        }
        P2pIceServer p2pIceServer = (P2pIceServer) other;
        // Fields are compared with areEqual, so null equals null; urls uses List equality, which
        // needs the same elements in the same order.
        return Intrinsics.areEqual(this.urls, p2pIceServer.urls) && Intrinsics.areEqual(this.username, p2pIceServer.username) && Intrinsics.areEqual(this.credential, p2pIceServer.credential);
    }

    public final int hashCode() {
        // The hash starts from urls.hashCode() * 31, folds in username through
        // HashUtils.combineString, then adds the credential's hash; urls and credential are
        // dereferenced directly and must be non-null.
        return this.credential.hashCode() + HashUtils.combineString(this.username, this.urls.hashCode() * 31, 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("NativeP2pIceServer(urls=");
        sb.append(this.urls);
        sb.append(", username=");
        sb.append(this.username);
        sb.append(", credential=");
        return HashUtils.appendClosing(sb, this.credential, ")");
    }
}
