/*
 * Builds Parcelable objects from a Parcel and makes typed arrays for them; the type given at
 * construction picks the class. SavedState uses type 0 as its CREATOR. The two createFromParcel
 * overloads map each type to the same class. The one without a class loader passes null to each
 * constructor. Type 5 builds no new object: it reads the saved super state, rejects a non-null one
 * and returns the shared S.b_2.j instance.
 */
package app.compat;

import app.task.MirrorDownloader;

import V2.A_2;

import app.button.theme.ButtonSavedState;
import app.media2.VideoExtras;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    /**
     * Types 0 to 7 each map to one class; any other value produces VideoExtras.
     */
    public final int type;

    public ParcelCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 0:
                return new SavedState(parcel, null);
            case 1:
                return new MirrorDownloader(parcel, null);
            case 2:
                return new D2.c_2(parcel, null);
            case 3:
                return new ButtonSavedState(parcel, null);
            case 4:
                return new M2.a_2(parcel, null);
            case 5:
                // The super-state entry is read only to consume it and check that it is null. The
                // result is always the single S.b_2.j instance.
                if (parcel.readParcelable(null) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return S.b_2.j;
            case 6:
                return new T2.c_2(parcel, null);
            case 7:
                return new A_2(parcel, null);
            default:
                return new VideoExtras(parcel, null);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (this.type) {
            case 0:
                return new SavedState[i];
            case 1:
                return new MirrorDownloader[i];
            case 2:
                return new D2.c_2[i];
            case 3:
                return new ButtonSavedState[i];
            case 4:
                return new M2.a_2[i];
            case 5:
                return new S.b_2[i];
            case 6:
                return new T2.c_2[i];
            case 7:
                return new A_2[i];
            default:
                return new VideoExtras[i];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (this.type) {
            case 0:
                return new SavedState(parcel, classLoader);
            case 1:
                return new MirrorDownloader(parcel, classLoader);
            case 2:
                return new D2.c_2(parcel, classLoader);
            case 3:
                return new ButtonSavedState(parcel, classLoader);
            case 4:
                return new M2.a_2(parcel, classLoader);
            case 5:
                if (parcel.readParcelable(classLoader) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return S.b_2.j;
            case 6:
                return new T2.c_2(parcel, classLoader);
            case 7:
                return new A_2(parcel, classLoader);
            default:
                return new VideoExtras(parcel, classLoader);
        }
    }
}
