/*
 * Suspension state for SearchRepository.fetchCategories: the numeric fields and filters hold
 * values across a suspension, and invokeSuspend resumes the call with this object as its
 * continuation.
 */
package app.catalog;

import app.network.fetch.ApiResponse;

public final class BrowseFiltersContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

  public double imdbMinValue;

  public double kpMinValue;

  public final SearchRepository owner;

  public BrowseFiltersContinuation(final SearchRepository owner, final kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
    super(completion);
    this.owner = owner;
  }

  public int page;

  public ApiResponse filters;

  public int stage;

  public int limit;

  public Object result;

  public int count;

  public int offset;

  public double imdbMaxValue;

  public int flags;

  @Override public final Object invokeSuspend(final Object $result) {
    this.result = $result;
    // Setting the sign bit in flags marks the next fetchCategories call as a resume rather than a
    // fresh start.
    this.flags |= 0x80000000;
    return owner.fetchCategories(null, 0, 0, null, this);
  }

  public int index;

  public double kpMaxValue;
}
