/*
 * Static helpers for lists of kotlin Pairs that link a season or episode item to its Button.
 * Lookups read the list from a Ref.ObjectRef when called, so they search whatever list the ref
 * holds at that moment. Episodes match by their episode string and seasons by their season value,
 * and moveFocus steps through a list with wrap-around. The other helpers convert dp to pixels,
 * apply a shared button style, and copy a Parcelable by writing it to a Parcel and reading it
 * back.
 */
package app.navigation;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Button;

import java.util.Iterator;
import java.util.List;

import app.host.HostActivity;
import app.catalog2.NativeDetailsEpisode;
import app.catalog2.NativeDetailsSeason;

public abstract class ButtonFocusUtil {
    /**
     * Returns the button of the first pair whose episode equals the one held in loadingSpinner;
     * Intrinsics.areEqual counts two nulls as equal. With no match, or a match whose button is
     * null, it falls back to the first pair's button, so target e3 in [(e1,b1),(e2,b2)] gives b1.
     * The result is null only for an empty list or a null first button.
     */
    public static final Button findButtonOrFirst(Ref.ObjectRef seasonButtonList, Ref.ObjectRef loadingSpinner) {
        Object pair;
        List list = (List) seasonButtonList.element;
        Iterator it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                pair = null;
                break;
            } else {
                pair = it.next();
                if (Intrinsics.areEqual(((NativeDetailsEpisode) ((Pair) pair).getFirst()).episode, ((NativeDetailsEpisode) loadingSpinner.element).episode)) {
                    break;
                }
            }
        }
        Pair match = (Pair) pair;
        Button button = match != null ? (Button) match.getSecond() : null;
        if (button == null) {
            Pair first = (Pair) CollectionsKt.firstOrNull((List) seasonButtonList.element);
            if (first != null) {
                button = (Button) first.getSecond();
            } else {
                button = null;
            }
        }
        return button;
    }

    public static final void moveFocus(List list, int index, int delta) {
        if (list.isEmpty()) {
            return;
        }
        int size = list.size();
        // Adding size keeps the remainder non-negative when stepping back from 0: with size 5,
        // index 0 and delta -1 gives 4, and index 4 with delta 1 gives 0. If index+delta is below
        // -size, the remainder is negative and get throws.
        int target = (size + (index + delta)) % size;
        Button button = (Button) ((Pair) list.get(target)).getSecond();
        button.requestFocus();
    }

    /**
     * Unlike findButtonOrFirst, this returns null when no season matches and has no first-item
     * fallback.
     */
    public static final Button findButtonByNumber(Ref.ObjectRef seasonButtonList, Ref.ObjectRef seasonNumber) {
        List list = (List) seasonButtonList.element;
        Pair result;
        Iterator it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                result = null;
                break;
            } else {
                Pair entry = (Pair) it.next();
                NativeDetailsSeason season = (NativeDetailsSeason) entry.getFirst();
                if (season.season == ((NativeDetailsSeason) seasonNumber.element).season) {
                    result = entry;
                    break;
                }
            }
        }
        return result != null ? (Button) result.getSecond() : null;
    }

    public static int dpToPx(HostActivity activity, int dpValue) {
        float density = activity.getResources().getDisplayMetrics().density;
        // The cast truncates, so 3 dp at density 1.5 gives 4.5, which becomes 4 px.
        return (int) (dpValue * density);
    }

    public static final void styleButton(HostActivity activity, Button button) {
        button.setBackground(activity.getDrawable(2131230942));
        button.setBackgroundTintList(null);
        button.setGravity(8388627);
        button.setAllCaps(false);
        button.setMinWidth(0);
        button.setMinHeight(0);
        int paddingPx = dpToPx(activity, 16);
        button.setPadding(paddingPx, 0, paddingPx, 0);
        button.setTextColor(-1);
        button.setTextSize(16.0f);
        button.setStateListAnimator(null);
    }

    public static Parcelable copyParcelable(Parcelable src, Parcelable.Creator creator) {
        if (src == null) return null;
        Parcel parcel = Parcel.obtain();
        try {
            src.writeToParcel(parcel, 0);
            // Writing leaves the position at the end, so it is rewound before the creator reads.
            // The finally block recycles the parcel even if reading throws.
            parcel.setDataPosition(0);
            return (Parcelable) creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
