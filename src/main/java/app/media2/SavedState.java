/*
 * Saves an index and a flag alongside the superclass view state. The Parcel constructor reads the
 * index and then the flag stored as 0 or 1, in the same order that writeToParcel writes them. The
 * Parcelable constructor leaves both at zero or false.
 */
package app.media2;

import android.os.Parcel;
import android.os.Parcelable;

import app.compat.ParcelCreator;
import androidx.customview.view.AbsSavedState;

public final class SavedState extends AbsSavedState {
  public static final Parcelable.Creator<SavedState> CREATOR = new ParcelCreator(8);
  public int savedIndex;
  public boolean savedFlag;

  public SavedState(Parcel parcel, ClassLoader classLoader) {
    super(parcel, classLoader);
    savedIndex = parcel.readInt();
    savedFlag = parcel.readInt() != 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    parcel.writeInt(savedIndex);
    parcel.writeInt(savedFlag ? 1 : 0);
  }

  public SavedState(Parcelable parcelable) {
    super(parcelable);
  }
}
