/*
 * A Function1 whose three modes share three refs. Modes 0 and 1 are identical: they store the
 * given list as the selection, remove the selected values from the items list, then run the
 * onChange callback. In any other mode the refs mean something else. selectedRef holds a render
 * callback, which is run; the pair itemsRef and onChange is then given to ButtonFocusUtil to find
 * a view to focus.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.navigation.ButtonFocusUtil;

import java.util.ArrayList;
import java.util.List;

public final class SelectionUpdater implements Function1
{
    public final int mode;
    public final Ref.ObjectRef selectedRef;
    public final Ref.ObjectRef itemsRef;
    public final Ref.ObjectRef onChange;

    public SelectionUpdater(Ref.ObjectRef selectedRef, Ref.ObjectRef itemsRef, Ref.ObjectRef onChange, int mode)
    {
        this.mode = mode;
        this.selectedRef = selectedRef;
        this.itemsRef = itemsRef;
        this.onChange = onChange;
    }

    @Override
    public final Object invoke(Object values)
    {
        switch (mode) {
            case 0: {
                // values must be a non-null List; checkNotNullParameter throws otherwise.
                Intrinsics.checkNotNullParameter((List) values, "values");
                selectedRef.element = (List) values;
                List other = (List) selectedRef.element;
                Iterable source = (Iterable) itemsRef.element;
                // Builds a new list of the items not in the selection, using equals. With items
                // [a, b, c] and values [b], itemsRef becomes [a, c]. Anyone still holding the old
                // list keeps its old contents.
                ArrayList target = new ArrayList();
                for (Object element2 : source) {
                    if (!other.contains(element2)) {
                        target.add(element2);
                    }
                }
                itemsRef.element = target;
                ((Function0) onChange.element).invoke();
                return Unit.INSTANCE;
            }
            case 1: {
                Intrinsics.checkNotNullParameter((List) values, "values");
                selectedRef.element = (List) values;
                List other = (List) selectedRef.element;
                Iterable source = (Iterable) itemsRef.element;
                ArrayList target = new ArrayList();
                for (Object element2 : source) {
                    if (!other.contains(element2)) {
                        target.add(element2);
                    }
                }
                itemsRef.element = target;
                ((Function0) onChange.element).invoke();
                return Unit.INSTANCE;
            }
            default: {
                // The String argument is only checked for null; its value is not used.
                Intrinsics.checkNotNullParameter((String) values, "it");
                Function0 renderEpisodes = (Function0) selectedRef.element;
                if (renderEpisodes != null) {
                    renderEpisodes.invoke();
                    // Focus is requested only after rendering, so the buttons it looks for already
                    // exist.
                    View focusView = ButtonFocusUtil.findButtonOrFirst(itemsRef, onChange);
                    if (focusView != null) {
                        focusView.requestFocus();
                    }
                } else {
                    // A null render callback raises Kotlin's uninitialized-lateinit exception, so
                    // the throw null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("renderEpisodes");
                    throw null;
                }
                return Unit.INSTANCE;
            }
        }
    }
}
