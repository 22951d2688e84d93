/*
 * Static helpers for a people screen: they build styled buttons, text views and framed cells,
 * convert dp to pixels, show a picker over label/value pairs, and start or restart a paged
 * filmography load. startLoading and resetLoading share state only through Kotlin Ref holders
 * owned by the caller, so both must receive the same holder objects. resetLoading cancels running
 * jobs, clears that state and then calls startLoading.
 */
package app.navigation;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog2.NativeDetailsActor;
import app.download2.AndroidCompat;
import app.grid.GridItemAdapter;
import app.network.fetch.DetailsRepository;
import app.torrent.TorrentPlaybackUtils;
import app.host.HostActivity;
import io.lift.app.R;
import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;
import keyboard.InputActionFunction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.json.JSONObject;

public abstract class PeopleViewFactory {
    public static Button createButton(NativeTvPeopleActivity activity, String titleSuffix) {
        Button button = new Button(activity);
        button.setText(titleSuffix);
        button.setAllCaps(false);
        // A generated id lets other views link their focus chains to this button, as resetLoading
        // does with setNextFocusDownId.
        button.setId(View.generateViewId());
        button.setFocusable(true);
        button.setTextSize(18.0f);
        // -1 is opaque white as an ARGB int.
        button.setTextColor(-1);
        button.setBackgroundResource(R.drawable.btn_bis_selector);
        button.setBackgroundTintList(null);
        // The focus-highlight call is made only on API 26 and later.
        if (Build.VERSION.SDK_INT >= 26) {
            AndroidCompat.disableFocusHighlight(button);
        }
        return button;
    }

    public static int dpToPx(HostActivity context, int i) {
        // The product is truncated toward zero. 8 dp at density 1.5 gives 12 px, and 5 dp at 1.5
        // gives 7 px because 7.5 is cut.
        return (int) (i * context.getResources().getDisplayMetrics().density);
    }

    public static final boolean isHardwareConfig(Bitmap.Config config) {
        // Bitmap.Config.HARDWARE exists only from API 26, so the version test comes first and
        // short-circuits before that constant is read on older devices.
        if (Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.HARDWARE) {
            return true;
        }
        return false;
    }

    public static final void showPicker(NativeTvPeopleActivity activity, Button anchor, List items, String selectedValue, Function1 onSelect) {
        // Labels come from each pair's first element cast to String, so a first element that is
        // not a String throws ClassCastException.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
        Iterator it = items.iterator();
        while (it.hasNext()) {
            arrayList.add((String) ((Pair) it.next()).getFirst());
        }
        // Finds the position of the first pair whose second element equals selectedValue. With
        // items [("A","a"),("B","b")] and "b" the index is 1; with no match it ends as -1.
        Iterator it2 = items.iterator();
        int index = 0;
        while (true) {
            if (!it2.hasNext()) {
                index = -1;
                break;
            } else if (Intrinsics.areEqual(((Pair) it2.next()).getSecond(), selectedValue)) {
                break;
            } else {
                index++;
            }
        }
        // A missing selection falls back to the first entry. The items, the selected value and the
        // callback go to the picker's result handler.
        TorrentPlaybackUtils.showQualityPicker(activity, arrayList, index >= 0 ? index : 0, anchor, new InputActionFunction(items, selectedValue, onSelect, 7));
    }

    public static final void requestFocusIfShown(View view) {
        // Focus is requested only when the view is non-null, shown, enabled and focusable.
        if (view != null && view.isShown() && view.isEnabled() && view.isFocusable()) {
            view.requestFocus();
        }
    }

    public static final int centerX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Gives the screen x of the horizontal centre. A left edge of 100 and a width of 301 give
        // 100 + 150 = 250, because integer division drops the half pixel.
        return (view.getWidth() / 2) + location[0];
    }

    public static final void startLoading(Ref.BooleanRef booleanHolder, Ref.BooleanRef booleanHolder2, Button seasonSpinner, TextView textView, Ref.IntRef intRef, Ref.ObjectRef objectRef, CoroutineScope coroutineScope, DetailsRepository detailsRepository, NativeDetailsActor nativeDetailsActor, Ref.IntRef intRef2, Ref.ObjectRef objectRef2, Ref.ObjectRef objectRef3, Ref.ObjectRef objectRef4, Ref.ObjectRef objectRef5, GridItemAdapter gridItemAdapter, Ref.BooleanRef booleanHolder3, Set set, Button button, Button button2, RecyclerView recyclerView, NativeTvPeopleActivity nativeTvPeopleActivity, Ref.ObjectRef objectRef6) {
        // Returns at once if the first flag is already set or the second is clear. Otherwise it
        // sets the first flag before launching, so repeated calls do not start parallel loads
        // until that flag is cleared again.
        if (booleanHolder.element || !booleanHolder2.element) {
            return;
        }
        booleanHolder.element = true;
        // GONE (8) plus disabled keeps the spinner button out of layout and focus while loading
        // runs.
        seasonSpinner.setVisibility(8);
        seasonSpinner.setEnabled(false);
        textView.setText("Загрузка фильмографии…");
        // The launched Job is stored in objectRef so that resetLoading can cancel it. The loader
        // receives both intRef's current value and intRef itself, so any increment after launch
        // makes the two differ.
        objectRef.element = BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PersonFranchiseLoader(detailsRepository, nativeDetailsActor, intRef2, objectRef2, objectRef3, objectRef4, objectRef5, intRef.element, intRef, gridItemAdapter, booleanHolder2, booleanHolder3, seasonSpinner, textView, set, button, button2, booleanHolder, recyclerView, nativeTvPeopleActivity, objectRef6, null));
    }

    public static final void resetLoading(Ref.ObjectRef objectRef, Ref.IntRef intRef, Ref.ObjectRef objectRef2, Ref.BooleanRef booleanHolder, Ref.IntRef intRef2, Ref.BooleanRef booleanHolder2, Ref.BooleanRef booleanHolder3, Set set, GridItemAdapter gridItemAdapter, Button button, Button button2, Button button3, RecyclerView recyclerView, List list, Ref.ObjectRef objectRef3, TextView textView, CoroutineScope coroutineScope, DetailsRepository detailsRepository, NativeDetailsActor nativeDetailsActor, Ref.ObjectRef objectRef4, Ref.ObjectRef objectRef5, Ref.ObjectRef objectRef6, NativeTvPeopleActivity nativeTvPeopleActivity, Ref.ObjectRef objectRef7) {
        kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) objectRef.element;
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        objectRef.element = null;
        // Incrementing this counter is what makes the snapshot held by an earlier loader differ
        // from the current value.
        intRef.element++;
        kotlinx.coroutines.Job job2 = (kotlinx.coroutines.Job) objectRef2.element;
        if (job2 != null) {
            job2.cancel((java.util.concurrent.CancellationException) null);
        }
        // These values are what let startLoading's guard pass at the end: the first flag must be
        // false and the second true.
        booleanHolder.element = false;
        intRef2.element = 0;
        booleanHolder2.element = true;
        booleanHolder3.element = false;
        set.clear();
        gridItemAdapter.clear();
        // The focus chain is rebuilt: both outer buttons point down to button2, and button2 points
        // up to button before it is hidden.
        button.setNextFocusDownId(button2.getId());
        button3.setNextFocusDownId(button2.getId());
        button2.setNextFocusUpId(button.getId());
        button2.setVisibility(8);
        recyclerView.scrollToPosition(0);
        // Throws NoSuchElementException when objectRef3's value matches no pair in list, which
        // happens before the reload starts.
        setSelectedLabel(button, list, objectRef3);
        // This call comes last so the new load starts from the cleared adapter, the reset flags
        // and the incremented counter.
        startLoading(booleanHolder, booleanHolder2, button2, textView, intRef, objectRef2, coroutineScope, detailsRepository, nativeDetailsActor, intRef2, objectRef3, objectRef4, objectRef5, objectRef6, gridItemAdapter, booleanHolder3, set, button, button3, recyclerView, nativeTvPeopleActivity, objectRef7);
    }

    public static TextView createTextView(NativeTvPeopleActivity activity, String text, float textSize) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(textSize);
        textView.setTextColor(-1);
        return textView;
    }

    public static final FrameLayout createFrame(NativeTvPeopleActivity activity, TextView view, int width) {
        FrameLayout frameLayout = new FrameLayout(activity);
        // addStatesFromChildren lets the frame's selector background reflect its child's focus or
        // press state. Clipping is turned off so the child may draw beyond the padding.
        frameLayout.setAddStatesFromChildren(true);
        frameLayout.setBackgroundResource(R.drawable.btn_selector);
        frameLayout.setClipChildren(false);
        frameLayout.setClipToPadding(false);
        frameLayout.setPadding(dpToPx(activity, 8), dpToPx(activity, 8), dpToPx(activity, 8), dpToPx(activity, 8));
        // The child gets the given width and a fixed 52 dp height, inside 8 dp of padding on every
        // side.
        frameLayout.addView(view, new FrameLayout.LayoutParams(width, dpToPx(activity, 52)));
        return frameLayout;
    }

    public static String optTrimmedString(String key, JSONObject object) {
        Object value = object.opt(key);
        String str = value instanceof String ? (String) value : null;
        // A missing key, JSON null or a non-string value all become "". For example, {"name":"
        // Ann "} gives "Ann" and {"name":5} gives "".
        if (str == null) {
            str = "";
        }
        return StringsKt.trim((CharSequence) str).toString();
    }

    public static final void setSelectedLabel(Button seasonSpinner, List items, Ref.ObjectRef selectedSeasonKey) {
        for (Object obj : items) {
            // Matches on each pair's second element and shows its first element as the button
            // text; only the first match is used.
            if (Intrinsics.areEqual(((Pair) obj).getSecond(), selectedSeasonKey.element)) {
                seasonSpinner.setText(String.valueOf(((Pair) obj).getFirst()));
                return;
            }
        }
        // Reached only when no pair matches, so callers must keep the selected key among the
        // items.
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }
}
