/*
 * Value holder that pairs a card layout with its details layout, a nested flag and a uiKey, with
 * equality and hashing over all four. The layouts and the flag are final, while uiKey can be
 * assigned after construction.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.widget.LinearLayout;

import app.task.HashUtils;

public final class DownloadCardBinding {
    public final LinearLayout card;
    public final LinearLayout details;
    public final boolean nested;
    /**
     * uiKey is public, mutable and part of equals and hashCode, so changing it while the binding
     * is a hash key or set member leaves it in the wrong bucket.
     */
    public String uiKey;

    public DownloadCardBinding(
            LinearLayout card,
            LinearLayout details,
            boolean nested) {
        this.card = card;
        this.details = details;
        this.nested = nested;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof DownloadCardBinding)) {
            return false;
        }
        DownloadCardBinding other = (DownloadCardBinding) object;
        // Fields are compared in order, and any mismatch returns false at once; only uiKey uses a
        // null-tolerant comparison.
        if (!this.card.equals(other.card)) {
            return false;
        }
        if (!this.details.equals(other.details)) {
            return false;
        }
        if (this.nested != other.nested) {
            return false;
        }
        if (!Intrinsics.areEqual(this.uiKey, other.uiKey)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hashCode = card.hashCode() * 31;
        // Card, details and nested are folded through HashUtils.combine before uiKey's hash is
        // added; a null uiKey adds 0.
        hashCode = HashUtils.combine((details.hashCode() + hashCode) * 31, 31, nested);
        String str = this.uiKey;
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    @Override
    public String toString() {
        return "DownloadCardBinding(card=" + this.card + ", details=" + this.details + ", nested=" + this.nested + ", uiKey=" + this.uiKey + ")";
    }
}
