/*
 * Lifecycle observer holding a SavedStateRegistry. On each event it only checks that the held
 * registry is non-null, throwing when it is null.
 */
package lifecycle;

import androidx.savedstate.SavedStateRegistry;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

public final class OwnerEventObserver implements LifecycleEventObserver {
    public final SavedStateRegistry owner;

    public OwnerEventObserver(SavedStateRegistry savedStateRegistry) {
        this.owner = savedStateRegistry;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
    }
}
