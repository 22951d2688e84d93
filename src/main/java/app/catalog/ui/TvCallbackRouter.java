/*
 * Bundles many unrelated two-argument callbacks in one Function2 class: the constructor's kind
 * picks the branch, and target is the object that branch casts and calls into. Branches cover
 * catalog deselection, updating flags in a set of entries, delimiter search in text, forwarding
 * download actions, D-pad handling on grid cards, checking context elements, and loading poster
 * URLs. Action branches return Unit, key branches return Boolean (true means the key was
 * consumed), search branches return a Pair or null, and branch 8 returns an Integer. Each kind
 * must be paired with a target of the type its branch casts to, otherwise the first cast throws
 * ClassCastException.
 */
package app.catalog.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cards.CardGridFragment;
import app.catalog.CatalogItem;
import app.download.DownloadItem;
import app.ui2.DownloadAction;
import app.downloads.ui.DownloadsFragment;
import app.focus.GridFocusController;
import app.cards.FocusChangeAdapter;
import app.cards.GridAdapter;
import app.cards.CatalogGridAdapter;
import app.history.TvActionClickListener;
import app.history.TvFocusVisibilityUpdater;
import app.history.TvHistoryRow;
import app.history.TvRowKeyListener;
import app.history.WatchProgress;
import app.melnenia.FocusNavigator;
import app.melnenia.HomeFragment;
import app.melnenia.PosterViewHolder;
import app.tv.nav.DpadKeyListener;
import app.ui.TvFocusChangeListener;
import io.lift.app.R;
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class TvCallbackRouter implements kotlin.jvm.functions.Function2 {
    /**
     * Selects the branch in g; any kind other than 0 to 8 and 10 runs the default poster-loading
     * branch.
     */
    public final int kind;
    /**
     * Owner object the selected branch casts and calls; its required type depends on kind.
     */
    public final Object target;

    public TvCallbackRouter(int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
    }

    /**
     * Arguments are read as the branch expects: item and flag, text and start index, view and key
     * code, count and element, or image view and URL. A null item, card, action or text is
     * rejected by checkNotNullParameter before any work.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object g(Object obj, Object obj1) {
        Object result = null;
        Object unit = kotlin.Unit.INSTANCE;
        boolean z = false;
        Object owner = this.target;
        switch (this.kind) {
            // Catalog selection callback: only a deselection (flag false) reaches the fragment; a
            // true flag does nothing here.
            case 0:
                CatalogItem catalogItem = (CatalogItem) obj;
                boolean booleanValue = ((Boolean) obj1).booleanValue();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(catalogItem, "item");
                if (!booleanValue) {
                    ((NativeCatalogFragment) owner).onItemDeselected(catalogItem);
                }
                return unit;
            // For every entry in the owner's set, writes to entry.a under key obj the exclusive-or
            // of value and the currently stored flag, where a missing flag counts as false.
            case 1:
                Boolean value = (Boolean) obj1;
                for (C4.K_2 entry : (Set<C4.K_2>) ((E4.s_2) owner).b) {
                    boolean z2 = true;
                    // Example: value true with stored true gives false; value true with no stored
                    // flag gives true.
                    if (value.booleanValue() == (kotlin.jvm.internal.Intrinsics.areEqual(entry.a.i.get(obj), Boolean.TRUE))) {
                        z2 = false;
                    }
                    entry.a.r(obj, Boolean.valueOf(z2));
                }
                return unit;
            // Returns (index, 1), a fixed match length of one, when q4.k.H0 given the char array
            // in target returns a non-negative index, and null otherwise.
            case 2:
                CharSequence charSequence = (CharSequence) obj;
                int startIndex = ((Integer) obj1).intValue();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(charSequence, "$this$DelimitedRangesSequence");
                int index = q4.k.H0(charSequence, (char[]) owner, startIndex, false);
                if (index >= 0) {
                    result = new kotlin.Pair(Integer.valueOf(index), 1);
                }
                return result;
            // Delimiter search over a list of strings; yields (start, length of the matched
            // string) or null.
            case 3:
                CharSequence charSequence2 = (CharSequence) obj;
                int startIndex2 = ((Integer) obj1).intValue();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(charSequence2, "$this$DelimitedRangesSequence");
                List list = (List) owner;
                kotlin.Pair match;
                search: {
                    // A single delimiter goes straight to q4.k.G0 and needs no position scan.
                    if (list.size() == 1) {
                        String str = (String) S3.m_2.g1(list);
                        int found = q4.k.G0(charSequence2, str, startIndex2, false, 4);
                        match = found >= 0 ? new kotlin.Pair(Integer.valueOf(found), str) : null;
                    } else {
                        // A negative start index is clamped to 0 before scanning.
                        int position = startIndex2 < 0 ? 0 : startIndex2;
                        n4.b_2 range = new n4.d_2(position, charSequence2.length(), 1);
                        boolean isString = charSequence2 instanceof String;
                        int step = range.k;
                        int last = range.j;
                        if (isString) {
                            // The scan runs only when position lies inside the range for its step
                            // direction, otherwise match stays null. Positions are tried in order
                            // and, at each one, the list in order, so the earliest position wins;
                            // if the check accepts both "ab" and "a" at one position, "ab" is
                            // chosen because it comes first.
                            if (step > 0 && position <= last || step < 0 && last <= position) {
                                while (true) {
                                    Iterator it = list.iterator();
                                    Object candidate;
                                    String str2;
                                    String text;
                                    // The inner do-while leaves candidate null when no string
                                    // passes at this position; a non-null candidate ends the whole
                                    // search through break search.
                                    do {
                                        if (!it.hasNext()) {
                                            candidate = null;
                                            break;
                                        }
                                        candidate = it.next();
                                        str2 = (String) candidate;
                                        text = (String) charSequence2;
                                    } while (!q4.s_2.s0(0, position, str2.length(), str2, text, false));
                                    String str3 = (String) candidate;
                                    if (str3 != null) {
                                        match = new kotlin.Pair(Integer.valueOf(position), str3);
                                        break search;
                                    }
                                    // Comparing with last before adding step stops right after the
                                    // last position is tried rather than stepping past it.
                                    if (position == last) {
                                        break;
                                    }
                                    position += step;
                                }
                                match = null;
                            } else {
                                match = null;
                            }
                        } else if (step > 0 && position <= last || step < 0 && last <= position) {
                            while (true) {
                                Iterator it2 = list.iterator();
                                Object candidate2;
                                String str4;
                                do {
                                    if (!it2.hasNext()) {
                                        candidate2 = null;
                                        break;
                                    }
                                    candidate2 = it2.next();
                                    str4 = (String) candidate2;
                                } while (!q4.k.N0(str4, 0, charSequence2, position, str4.length(), false));
                                String str5 = (String) candidate2;
                                if (str5 != null) {
                                    match = new kotlin.Pair(Integer.valueOf(position), str5);
                                    break search;
                                }
                                if (position == last) {
                                    break;
                                }
                                position += step;
                            }
                            match = null;
                        } else {
                            match = null;
                        }
                    }
                }
                // Replaces the matched string with its length; a match of ", " at 7 becomes (7,
                // 2).
                if (match != null) {
                    result = new kotlin.Pair(match.getFirst(), Integer.valueOf(((String) match.getSecond()).length()));
                }
                return result;
            // Forwards a download row action to the fragment with the third argument fixed to
            // false.
            case 4:
                DownloadItem downloadItem = (DownloadItem) obj;
                DownloadAction downloadAction = (DownloadAction) obj1;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(downloadItem, "item");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(downloadAction, "action");
                ((DownloadsFragment) owner).handleItemAction(downloadItem, downloadAction, false);
                return unit;
            case 5:
                View view = (View) obj;
                int keyCode = ((Integer) obj1).intValue();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "card");
                // Only D-pad up (19) is handled here. Every other key returns false, so default
                // handling runs.
                if (keyCode != 19) {
                    return Boolean.FALSE;
                }
                CardGridFragment gridFragment = (CardGridFragment) owner;
                GridFocusController controller = gridFragment.focusController;
                // focusController is lateinit, so reaching this before it is set throws instead of
                // returning false.
                if (controller == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("focusController");
                    throw null;
                }
                GridLayout gridLayout = (GridLayout) controller.grid;
                int indexOfChild = gridLayout.indexOfChild(view);
                // Only top-row cards, with an index below the column count, leave the grid upward;
                // with 4 columns that is children 0 to 3. Lower rows leave the key to default focus
                // movement.
                if (indexOfChild < 0 || indexOfChild >= gridLayout.getColumnCount()) {
                    return Boolean.FALSE;
                }
                GridFocusController controller2 = gridFragment.focusController;
                if (controller2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("focusController");
                    throw null;
                }
                // With no targets above the grid the key is left unhandled.
                ArrayList targets = controller2.upTargets();
                if (targets.isEmpty()) {
                    return Boolean.FALSE;
                }
                // Example: card center 300 and targets centered at 100, 350 and 250 give distances
                // 200, 50 and 50; the strict comparison keeps the first one at 50, the target at
                // 350.
                int center = GridFocusController.horizontalCenter(view);
                Iterator it3 = targets.iterator();
                Object next = it3.hasNext() ? it3.next() : null;
                if (it3.hasNext()) {
                    // Pick the target whose horizontal position is closest to the card
                    int distance = Math.abs(GridFocusController.horizontalCenter((View) next) - center);
                    do {
                        Object next2 = it3.next();
                        int distance2 = Math.abs(GridFocusController.horizontalCenter((View) next2) - center);
                        if (distance > distance2) {
                            next = next2;
                            distance = distance2;
                        }
                    } while (it3.hasNext());
                }
                View view2 = (View) next;
                // The handled flag is requestFocus's own result, so a refused request reports the
                // key as unhandled.
                return Boolean.valueOf(view2 != null ? view2.requestFocus() : false);
            // Kinds 6 and 7 hand the card key press to their adapter and report its handled flag.
            case 6:
                View view4 = (View) obj;
                int keyCode2 = ((Integer) obj1).intValue();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view4, "card");
                return Boolean.valueOf(((CatalogGridAdapter) owner).handleDpadKey(view4, keyCode2));
            case 7:
                View view6 = (View) obj;
                int keyCode4 = ((Integer) obj1).intValue();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view6, "card");
                return Boolean.valueOf(((GridAdapter) owner).handleCardKey(view6, keyCode4));
            // Folds over context elements: the running count arrives as obj and is returned, and
            // each element is compared with the one the owner's m holds under the same key.
            case 8:
                int count = ((Integer) obj).intValue();
                W3.g element = (W3.g) obj1;
                W3.h_2 key = element.getKey();
                W3.g existing = ((w4.s_2) owner).m.R(key);
                // For key s4.w_2.j the element is a Job; the loop walks up from it through parent
                // handles, passing over x4.r_2 instances, until it reaches expectedJob, a Job that
                // is not an x4.r_2, or no parent.
                if (key == s4.w_2.j) {
                    kotlinx.coroutines.Job expectedJob = (kotlinx.coroutines.Job) existing;
                    kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) element;
                    while (job != null) {
                        if (job == expectedJob || !(job instanceof x4.r_2)) {
                            result = job;
                            break;
                        }
                        x4.r_2 scopeJob = (x4.r_2) job;
                        s4.o_2 parentHandle = (s4.o_2) kotlinx.coroutines.Job.j.get(scopeJob);
                        if (parentHandle != null) {
                            job = parentHandle.getParent();
                            continue;
                        }
                        job = null;
                    }
                    // Any result other than expectedJob throws the IllegalStateException below.
                    if (result != expectedJob) {
                        throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + result + ", expected child of " + expectedJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
                    }
                    // The count grows only when m held a Job under that key.
                    if (expectedJob != null) {
                        count++;
                    }
                    return Integer.valueOf(count);
                }
                // Other keys must hold the identical element instance; each match adds one.
                if (element == existing) {
                    count++;
                    return Integer.valueOf(count);
                }
                // Integer.MIN_VALUE marks a mismatched element instead of a count.
                return Integer.MIN_VALUE;
            // Rebuilds an ACTION_DOWN KeyEvent from the key code alone and lets the home
            // fragment's focusNavigator decide; without a navigator the key is not handled.
            case 10:
                int keyCode3 = ((Integer) obj1).intValue();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((View) obj, "<unused var>");
                FocusNavigator focusNavigator = ((HomeFragment) owner).focusNavigator;
                if (focusNavigator != null) {
                    z = focusNavigator.handleKey(new KeyEvent(0, keyCode3));
                }
                return Boolean.valueOf(z);
            // Poster binding: the image view argument is ignored and only the URL is passed to the
            // holder's imageLoader.a.
            default:
                ImageView imageView = (ImageView) obj;
                String str9 = (String) obj1;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageView, "<unused var>");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str9, "url");
                ((PosterViewHolder) owner).imageLoader.a(str9);
                return unit;
        }
    }
}
