package app.catalog;

import T1.H_2;
import app.network.fetch.ApiResponse;

public final class SectionLoadCoroutine extends Y3.i_2 implements h4.p_2 {

  public final SearchRepository owner;

  public SectionLoadCoroutine(final SearchRepository owner, final ApiResponse filters, final W3.d_2 $completion) {
    super(2, $completion);
    this.owner = owner;
    this.filters = filters;
  }

  /**
   * Each call builds a fresh instance through i and runs it, so calls share only owner and
   * filters.
   */
  @Override public final Object g(Object p1, Object p2) {
    final var coroutineScope = (s4.z_2) p1;
    return ((SectionLoadCoroutine) i((W3.d_2) p2, coroutineScope)).k(R3.l.a);
  }

  @Override public final W3.d_2 i(final W3.d_2 $completion, final Object value) {
    return new SectionLoadCoroutine(owner, filters, $completion);
  }

  public final ApiResponse filters;

  @Override public final Object k(Object $result) {
    H_2.S($result);
    // The URL comes from filters.values through S3.m_2.R0; any value that is not a String fails
    // the cast.
    final var url = (String) S3.m_2.R0(filters.values);
    return SearchRepository.parseResponse(owner, url);
  }
}
