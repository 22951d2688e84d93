/*
 * Holds the two layouts that make up one download card, a nested flag, and a uiKey string that
 * starts empty and can be reassigned. All four values take part in equals, hashCode and toString,
 * so a binding's identity changes whenever uiKey changes.
 */
package app.catalog.ui;

import android.widget.LinearLayout;

import app.task.HashUtils;

public final class DownloadCardBinding {
    public final LinearLayout card;
    public final LinearLayout details;
    public final boolean nested;
    /**
     * Part of equals and hashCode, so reassigning it while the binding sits in a hash set or
     * serves as a map key moves it to a different hash.
     */
    public String uiKey;

    public DownloadCardBinding(LinearLayout card, LinearLayout details, boolean nested) {
        this.card = card;
        this.details = details;
        this.nested = nested;
        this.uiKey = "";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DownloadCardBinding)) {
            return false;
        }
        DownloadCardBinding other2 = (DownloadCardBinding) other;
        return this.card.equals(other2.card)
                && this.details.equals(other2.details)
                && this.nested == other2.nested
                && this.uiKey.equals(other2.uiKey);
    }

    @Override
    public final int hashCode() {
        // card and details are combined with multiplier 31, mixed with nested by
        // HashUtils.mixBoolean, and uiKey's hash is added last without further mixing.
        return this.uiKey.hashCode()
                + HashUtils.mixBoolean((this.details.hashCode() + (this.card.hashCode() * 31)) * 31, 31, this.nested);
    }

    @Override
    public final String toString() {
        return "DownloadCardBinding(card="
                + this.card
                + ", details="
                + this.details
                + ", nested="
                + this.nested
                + ", uiKey="
                + this.uiKey
                + ")";
    }
}
