/*
 * Saved view state that adds a checked flag to its superclass's data, written after that data as
 * int 1 or 0 and read back in the same order.
 */
package app.button.theme;

import app.compat.ParcelCreator;

import S.b_2;

import android.os.Parcel;
import android.os.Parcelable;

public final class ButtonSavedState extends b_2 {
    public static final Parcelable.Creator<ButtonSavedState> CREATOR = new ParcelCreator(3);
    public boolean checked;

    public ButtonSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        if (classLoader == null) {
            ButtonSavedState.class.getClassLoader();
        }
        // Must follow super so that the read position matches writeToParcel; any stored value
        // other than 1 reads as false.
        this.checked = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.checked ? 1 : 0);
    }

    public ButtonSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
