/*
 * Implements one LifecycleEventObserver whose behaviour is chosen by type, with target cast to a
 * different class in each branch. Type 0 recreates classes recorded under the saved-state
 * restarter key. Type 1 cancels pending input on a fragment's view at ON_STOP. Type 2 forwards
 * every event to an array of generated adapters, and type 3 merges restored handle state. Any
 * other value wires the back-invoked dispatcher on API 33 and above. Types 0 and 3 require their
 * first event to be ON_CREATE and then remove themselves.
 */
package lifecycle;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.window.OnBackInvokedDispatcher;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.O_2;
import androidx.lifecycle.SavedStateHandlesProvider;

import app.ui.compat.BackCallbackRegistry;
import app.ui.compat.BackInvokedApi;
import app.ui.compat.FragmentRestorer;

import fragment.Fragment;

import internal.Intrinsics;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

import app.media3.ViewUtils;

import text.Texts;

public final class LifecycleEventHandler implements LifecycleEventObserver {
    /**
     * Selects the branch in onStateChanged. target must be the class that branch casts to, or a
     * ClassCastException follows.
     */
    public final int type;
    public final Object target;

    public LifecycleEventHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (type) {
            case 0:
                if (event != Lifecycle.Event.ON_CREATE) {
                    throw new AssertionError("Next event must be ON_CREATE");
                }
                // Removing the observer before restoring means this runs once, even if a later
                // step throws.
                owner.getLifecycle().removeObserver(this);
                Bundle bundle = ((StateRegistryOwner) target).getSavedStateRegistry().consumeRestoredStateForKey("androidx.savedstate.Restarter");
                // No bundle means nothing to restore; a bundle without the "classes_to_restore"
                // list is an error.
                if (bundle != null) {
                    List<String> stringArrayList = bundle.getStringArrayList("classes_to_restore");
                    if (stringArrayList != null) {
                        // Each listed class is created and its onRecreated called with the owner
                        for (String str : stringArrayList) {
                            try {
                                // The class is loaded through this class's loader without running
                                // its static initializers. It must extend FileListRequest, or
                                // asSubclass throws ClassCastException.
                                Class<? extends FileListRequest> asSubclass = Class.forName(str, false, LifecycleEventHandler.class.getClassLoader()).asSubclass(FileListRequest.class);
                                Intrinsics.checkNotNullExpressionValue(asSubclass, "{\n                Class.…class.java)\n            }");
                                // A missing no-argument constructor gives IllegalStateException,
                                // and a failing constructor or unknown class name gives
                                // RuntimeException. Any of these stops the remaining classes.
                                try {
                                    Constructor<? extends FileListRequest> declaredConstructor = asSubclass.getDeclaredConstructor();
                                    // setAccessible lets a non-public no-argument constructor be
                                    // used.
                                    declaredConstructor.setAccessible(true);
                                    FileListRequest newInstance;
                                    try {
                                        newInstance = declaredConstructor.newInstance(new Object[0]);
                                        Intrinsics.checkNotNullExpressionValue(newInstance, "{\n                constr…wInstance()\n            }");
                                    } catch (Exception e10) {
                                        throw new RuntimeException(ViewUtils.concat("Failed to instantiate ", str), e10);
                                    }
                                    newInstance.onRecreated((StateRegistryOwner) target);
                                } catch (NoSuchMethodException e11) {
                                    throw new IllegalStateException("Class " + asSubclass.getSimpleName() + " must have default constructor in order to be automatically recreated", e11);
                                }
                            } catch (ClassNotFoundException e12) {
                                throw new RuntimeException(Texts.join("Class ", str, " wasn't found"), e12);
                            }
                        }
                        return;
                    }
                    throw new IllegalStateException("Bundle with restored state for the component \"androidx.savedstate.Restarter\" must contain list of strings by the key \"classes_to_restore\"");
                }
                return;
            case 1:
                if (event != Lifecycle.Event.ON_STOP) {
                    return;
                }
                // Only ON_STOP is handled; a fragment whose view is null is left alone.
                View view = ((Fragment) target).view;
                if (view != null) {
                    view.cancelPendingInputEvents();
                    return;
                }
                return;
            case 2:
                // Every adapter is called twice per event, first with false and then with true,
                // and all calls for this event share one map.
                HashMap logger = new HashMap();
                androidx.lifecycle.i_2[] generatedAdapterArr = (androidx.lifecycle.i_2[]) target;
                for (androidx.lifecycle.i_2 generatedAdapter : generatedAdapterArr) {
                    generatedAdapter.callMethods(owner, event, false, logger);
                }
                for (androidx.lifecycle.i_2 generatedAdapter2 : generatedAdapterArr) {
                    generatedAdapter2.callMethods(owner, event, true, logger);
                }
                return;
            case 3:
                if (event != Lifecycle.Event.ON_CREATE) {
                    throw new IllegalStateException(("Next event must be ON_CREATE, it was " + event).toString());
                }
                owner.getLifecycle().removeObserver(this);
                SavedStateHandlesProvider savedStateHandleController = (SavedStateHandlesProvider) target;
                // b records that the merge already ran, so it happens at most once.
                if (!savedStateHandleController.b) {
                    Bundle consumeRestoredStateForKey = savedStateHandleController.a.consumeRestoredStateForKey("androidx.lifecycle.internal.SavedStateHandlesProvider");
                    // Earlier state in c is copied first and restored state second, so a restored
                    // key overwrites an equal earlier key.
                    Bundle bundle2 = new Bundle();
                    Bundle bundle3 = savedStateHandleController.c;
                    if (bundle3 != null) {
                        bundle2.putAll(bundle3);
                    }
                    if (consumeRestoredStateForKey != null) {
                        bundle2.putAll(consumeRestoredStateForKey);
                    }
                    savedStateHandleController.c = bundle2;
                    savedStateHandleController.b = true;
                    O_2 handlesModel = (O_2) savedStateHandleController.d.getValue();
                    return;
                }
                return;
            default:
                // Runs only on ON_CREATE and API 33+, where OnBackInvokedDispatcher exists. owner
                // must be a FragmentRestorer. Its dispatcher is stored in the registry, and the
                // callback is re-applied with the current callbacksEnabled value.
                if (event == Lifecycle.Event.ON_CREATE && Build.VERSION.SDK_INT >= 33) {
                    BackCallbackRegistry backCallbackRegistry = ((FragmentRestorer) target).backCallbackRegistry;
                    OnBackInvokedDispatcher a2 = BackInvokedApi.getOnBackInvokedDispatcher((FragmentRestorer) owner);
                    backCallbackRegistry.getClass();
                    Intrinsics.checkNotNullParameter(a2, "invoker");
                    backCallbackRegistry.invokedDispatcher = a2;
                    backCallbackRegistry.updateBackInvokedCallback(backCallbackRegistry.callbacksEnabled);
                    return;
                }
                return;
        }
    }
}
