/*
 * Immutable value for one picture-in-picture action button: icon resource, title, intent action
 * string, request code and enabled flag. equals and hashCode cover all five fields, so instances
 * with equal values are interchangeable in lists and sets. equals calls methods on this instance's
 * title and action, so those must not be null.
 */
package app.cast.ui;

import app.task.HashUtils;

public final class PipAction {
    public final int requestCode;
    public final int iconRes;
    public final String action;
    public final boolean enabled;
    public final String title;

    /**
     * Parameters come in the order icon, request code, title, action, enabled, which differs from
     * the field order in toString, so callers must follow this order.
     */
    public PipAction(int iconRes, int requestCode, String title, String action, boolean enabled) {
        this.iconRes = iconRes;
        this.title = title;
        this.action = action;
        this.requestCode = requestCode;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PipAction)) {
            return false;
        }
        PipAction that = (PipAction) other;
        if (this.iconRes != that.iconRes || !this.title.equals(that.title) || !this.action.equals(that.action) || this.requestCode != that.requestCode || this.enabled != that.enabled) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash combines the fields in a fixed order with multiplier 31: icon, then title,
        // action and request code through HashUtils, with the enabled hash added last and not
        // multiplied.
        int hash = Integer.hashCode(this.iconRes) * 31;
        int hash2 = HashUtils.combineString(this.title, hash, 31);
        int hash3 = HashUtils.combineString(this.action, hash2, 31);
        int hash4 = HashUtils.combineInt(this.requestCode, hash3, 31);
        return Boolean.hashCode(this.enabled) + hash4;
    }

    @Override
    public final String toString() {
        return "MobilePictureInPictureAction(iconRes=" + this.iconRes + ", title=" + this.title + ", action=" + this.action + ", requestCode=" + this.requestCode + ", enabled=" + this.enabled + ")";
    }
}
