/*
 * Suspension state for ReleaseUpdatesFetcher.fetchFilters: invokeSuspend stores the resumed
 * result, sets the sign bit of flags and calls fetchFilters again with this object as its
 * continuation.
 */
package app.catalog;

import app.notify.ReleaseUpdatesFetcher;

public final class CallbackContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

  public CallbackContinuation(final ReleaseUpdatesFetcher owner, final kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
    super(completion);
    this.owner = owner;
  }

  public Object result;

  public final ReleaseUpdatesFetcher owner;

  public int flags;

  @Override public final Object invokeSuspend(final Object $result) {
    this.result = $result;
    this.flags |= 0x80000000;
    return owner.fetchFilters(null, this);
  }
}
