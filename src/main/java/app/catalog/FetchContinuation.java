/*
 * Suspension state for CatalogRepository.fetchAll: invokeSuspend records the resumed result, sets
 * the sign bit of flags to mark a resume and calls fetchAll again with itself.
 */
package app.catalog;

public final class FetchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

  public final CatalogRepository owner;

  public FetchContinuation(final CatalogRepository owner, final kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
    super(completion);
    this.owner = owner;
  }

  public Object result;

  public int flags;

  @Override public final Object invokeSuspend(final Object $result) {
    this.result = $result;
    this.flags |= 0x80000000;
    return owner.fetchAll(this);
  }
}
