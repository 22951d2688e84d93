/*
 * Saved view state that carries a sparse array of Parcelables keyed by int. Writing the superclass
 * state comes first, then the entry count, the key array and the value array; reading takes them
 * back in that order.
 */
package app.compat;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public final class SavedState extends S.b_2 {
    public SparseArray sparseValues;

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The read order must match writeToParcel: first the count, then the keys, then the values
        // at the same indexes.
        int i = parcel.readInt();
        int[] keys = new int[i];
        parcel.readIntArray(keys);
        Parcelable[] parcelables = parcel.readParcelableArray(classLoader);
        this.sparseValues = new SparseArray(i);
        for (int index = 0; index < i; index++) {
            this.sparseValues.append(keys[index], parcelables[index]);
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        SparseArray sparseArray = this.sparseValues;
        // A null sparse array is written as 0 entries, so reading it back gives an empty array,
        // not null.
        int size = sparseArray != null ? sparseArray.size() : 0;
        parcel.writeInt(size);
        int[] keys = new int[size];
        Parcelable[] values = new Parcelable[size];
        for (int index = 0; index < size; index++) {
            keys[index] = this.sparseValues.keyAt(index);
            values[index] = (Parcelable) this.sparseValues.valueAt(index);
        }
        parcel.writeIntArray(keys);
        parcel.writeParcelableArray(values, i);
    }

    /**
     * CREATOR is ParcelCreator type 0, which builds this class.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new ParcelCreator(0);

    /**
     * Wraps a super state; sparseValues stays null until it is set.
     */
    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
