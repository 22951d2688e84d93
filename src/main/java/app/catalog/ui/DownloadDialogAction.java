package app.catalog.ui;

import app.functions.Callback;
import kotlin.jvm.internal.Intrinsics;

/**
 * One dialog button. When clicked, beforeDismiss runs while the dialog is still open, then the
 * dialog closes, then onClick runs.
 */
public final class DownloadDialogAction {
    public final Callback beforeDismiss;
    public final Callback onClick;
    public final String label;

    public DownloadDialogAction(String str, Callback beforeDismiss, Callback onClick) {
        this.label = str;
        this.beforeDismiss = beforeDismiss;
        this.onClick = onClick;
    }

    /**
     * beforeDismiss is always a fresh default action. Bit 4 of i7 replaces onClick with a default
     * and ignores callback. Note the parameter order differs from the main constructor.
     */
    public DownloadDialogAction(int i7, Callback callback, String str) {
        this(str, new DefaultAction(27), (i7 & 4) != 0 ? new DefaultAction(27) : callback);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadDialogAction)) {
            return false;
        }
        DownloadDialogAction other = (DownloadDialogAction) obj;
        Object otherLabel = other.label;
        Object label = this.label;
        if (!Intrinsics.areEqual(label, otherLabel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.beforeDismiss, other.beforeDismiss)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.onClick, other.onClick)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Assumes label and both callbacks are non-null, while equals accepts nulls.
        int i11 = this.label.hashCode();
        int i12 = this.beforeDismiss.hashCode();
        return (i11 * 31 + i12) * 31 + this.onClick.hashCode();
    }

    @Override
    public String toString() {
        String label = this.label;
        Callback beforeDismiss = this.beforeDismiss;
        return "DownloadDialogAction(label=" + label + ", beforeDismiss=" + beforeDismiss + ", onClick=" + this.onClick + ")";
    }
}
