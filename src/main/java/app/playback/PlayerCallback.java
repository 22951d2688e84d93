/*
 * Suspending callback that takes a native playback open request and returns an untyped result.
 */
package app.playback;

public interface PlayerCallback {
    Object onResult(NativePlaybackOpenRequest request, kotlin.coroutines.Continuation continuation);
}
