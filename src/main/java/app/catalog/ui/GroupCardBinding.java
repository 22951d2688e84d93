/*
 * Pairs a group card layout with its details layout, a focusable flag and a uiKey that starts
 * empty and can be reassigned. All four values feed equals, hashCode and toString, in the same way
 * as DownloadCardBinding but with focusable in place of nested.
 */
package app.catalog.ui;

import android.widget.LinearLayout;

import app.task.HashUtils;

public final class GroupCardBinding {
    public final LinearLayout card;
    public final LinearLayout details;
    public final boolean focusable;
    /**
     * Reassigning it changes equality and hash, so it must not change while the binding is stored
     * in a hash-based collection.
     */
    public String uiKey;

    public GroupCardBinding(LinearLayout card, LinearLayout details, boolean focusable) {
        this.card = card;
        this.details = details;
        this.focusable = focusable;
        this.uiKey = "";
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupCardBinding)) {
            return false;
        }
        GroupCardBinding other2 = (GroupCardBinding) other;
        return this.card.equals(other2.card)
                && this.details.equals(other2.details)
                && this.focusable == other2.focusable
                && this.uiKey.equals(other2.uiKey);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // card and details are combined with multiplier 31, mixed with focusable through
        // HashUtils.mixBoolean, and uiKey's hash is added last.
        return this.uiKey.hashCode() + HashUtils.mixBoolean((this.details.hashCode() + (this.card.hashCode() * 31)) * 31, 31, this.focusable);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "GroupCardBinding(card="
                + this.card
                + ", details="
                + this.details
                + ", focusable="
                + this.focusable
                + ", uiKey="
                + this.uiKey
                + ")";
    }
}
