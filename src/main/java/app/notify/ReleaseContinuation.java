package app.notify;

import org.json.JSONException;

/** Continuation state for ReleaseUpdatesFetcher.fetchUpdates. */
public final class ReleaseContinuation extends Y3.c_2 {
  public Object result;
  public int resultFlags;
  public final ReleaseUpdatesFetcher source;
  public int label;

  public ReleaseContinuation(
      ReleaseUpdatesFetcher ReleaseUpdatesFetcher, Y3.c_2 continuationimpl) {
    source = ReleaseUpdatesFetcher;
    super(continuationimpl);
  }

  @Override
  public final Object k(Object obj) throws JSONException {
    result = obj;
    resultFlags |= 0x80000000;
    // Marks this state as resumed and re-enters fetchUpdates, which continues from label using
    // this state.
    return source.fetchUpdates(null, 0, this);
  }
}
