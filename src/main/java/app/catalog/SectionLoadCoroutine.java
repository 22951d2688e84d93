/*
 * Suspend lambda run in a CoroutineScope that takes the first entry of the response's bodies as a
 * URL string and hands it to SearchRepository.parseResponse.
 */
package app.catalog;

import app.network.fetch.ApiResponse;

public final class SectionLoadCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

  public final SearchRepository owner;

  public SectionLoadCoroutine(final SearchRepository owner, final ApiResponse filters, final kotlin.coroutines.Continuation $completion) {
    super(2, $completion);
    this.owner = owner;
    this.filters = filters;
  }

  @Override public final Object invoke(Object p1, Object p2) {
    final var coroutineScope = (kotlinx.coroutines.CoroutineScope) p1;
    // Each invoke builds a fresh instance through create, so repeated runs share no lambda state.
    return ((SectionLoadCoroutine) create(coroutineScope, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
  }

  @Override public final kotlin.coroutines.Continuation create(final Object value, final kotlin.coroutines.Continuation $completion) {
    return new SectionLoadCoroutine(owner, filters, $completion);
  }

  public final ApiResponse filters;

  @Override public final Object invokeSuspend(Object $result) {
    // Rethrows if the lambda was started with a failed result, before any body is read.
    kotlin.ResultKt.throwOnFailure($result);
    // first throws NoSuchElementException when bodies is empty, and the cast fails if the first
    // entry is not a String.
    final var url = (String) kotlin.collections.CollectionsKt.first(filters.getBodies());
    return owner.parseResponse(url);
  }
}
