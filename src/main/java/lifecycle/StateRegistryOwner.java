/*
 * Lifecycle owner that also exposes a SavedStateRegistry.
 */
package lifecycle;

import androidx.savedstate.SavedStateRegistry;

import androidx.lifecycle.LifecycleOwner;

public interface StateRegistryOwner extends LifecycleOwner {
    SavedStateRegistry getSavedStateRegistry();
}
