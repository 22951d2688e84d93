/*
 * Holds the resume state for a suspended ReleaseUpdatesFetcher.fetchUpdates call: invokeSuspend
 * stores the delivered result, sets the sign bit of resultFlags and re-enters fetchUpdates with
 * this object as its continuation.
 */
package app.notify;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.json.JSONException;

/** Continuation state for ReleaseUpdatesFetcher.fetchUpdates. */
public final class ReleaseContinuation extends ContinuationImpl {
  public Object result;
  public int resultFlags;
  public final ReleaseUpdatesFetcher source;
  public int label;

  public ReleaseContinuation(
      ReleaseUpdatesFetcher ReleaseUpdatesFetcher, ContinuationImpl continuationimpl) {
    super(continuationimpl);
    source = ReleaseUpdatesFetcher;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    result = obj;
    resultFlags |= 0x80000000;
    return source.fetchUpdates(null, 0, this);
  }
}
