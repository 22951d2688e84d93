/*
 * Holds a label and two callbacks for a dialog button; in ClickActionListener action 4,
 * beforeDismiss runs, the TvDialog is dismissed, and then onClick runs. Equality and hashing cover
 * all three fields.
 */
package app.catalog.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadDialogAction {
    public final Function0 beforeDismiss;
    public final Function0 onClick;
    public final String label;

    public DownloadDialogAction(String str, Function0 beforeDismiss, Function0 onClick) {
        this.label = str;
        this.beforeDismiss = beforeDismiss;
        this.onClick = onClick;
    }

    /**
     * beforeDismiss is always a no-op here, and bit 4 of i7 replaces the callback with a no-op
     * too. Example: i7 = 4 gives two no-ops, and i7 = 0 keeps the callback.
     */
    public DownloadDialogAction(int i7, Function0 callback, String str) {
        this(str, () -> kotlin.Unit.INSTANCE, (i7 & 4) != 0 ? () -> kotlin.Unit.INSTANCE : callback);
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
        // Unlike equals, this calls hashCode on label directly, so a null label fails here.
        int i11 = this.label.hashCode();
        int i12 = this.beforeDismiss.hashCode();
        return (i11 * 31 + i12) * 31 + this.onClick.hashCode();
    }

    @Override
    public String toString() {
        String label = this.label;
        Function0 beforeDismiss = this.beforeDismiss;
        return "DownloadDialogAction(label=" + label + ", beforeDismiss=" + beforeDismiss + ", onClick=" + this.onClick + ")";
    }
}
