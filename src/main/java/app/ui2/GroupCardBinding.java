/*
 * Value holder pairing a card layout with its details layout plus a settable uiKey; equality and
 * hashing cover all three fields.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.widget.LinearLayout;

public final class GroupCardBinding {
    public final LinearLayout card;
    public final LinearLayout details;

    public String uiKey;

    public GroupCardBinding(final LinearLayout card, final LinearLayout details) {
        this.card = card;
        this.details = details;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GroupCardBinding)) {
            return false;
        }
        final GroupCardBinding groupCard = (GroupCardBinding) o;
        // Intrinsics.areEqual accepts nulls on either side, so two bindings with null uiKey
        // compare equal when their layouts match.
        return Intrinsics.areEqual(this.card, groupCard.card) && Intrinsics.areEqual(this.details, groupCard.details) && Intrinsics.areEqual(this.uiKey, groupCard.uiKey);
    }

    @Override
    public int hashCode() {
        // Uses a 31-based combination in which a null uiKey contributes 0; card and details are
        // dereferenced directly here.
        return (this.card.hashCode() * 31 + this.details.hashCode()) * 31 + ((this.uiKey == null) ? 0 : this.uiKey.hashCode());
    }

    @Override
    public String toString() {
        return "GroupCardBinding(card=" + this.card + ", details=" + this.details + ", uiKey=" + this.uiKey + ")";
    }
}
