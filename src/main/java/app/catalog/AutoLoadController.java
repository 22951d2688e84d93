package app.catalog;

import app.catalog.ui.ValueFactory;

public final class AutoLoadController {

  public boolean loading;

  public long generation;

  public boolean started;

  public final h4.l onState;

  public int page;

  public boolean active;

  public long lastRequest;

  public boolean canLoadMore;

  public final androidx.lifecycle.q_2 scope;

  public final h4.a_2 onError;

  public s4.t0_2 job;

  public final h4.a_2 clock;

  public final Y3.i_2 loader;

  /**
   * page starts at 2. canLoadMore needs pageSize >= 10, so pageSize 9 blocks every load. Starting
   * lastRequest at Long.MIN_VALUE means the clock check never blocks the first load.
   */
  public AutoLoadController(final androidx.lifecycle.q_2 scope, final int pageSize, final h4.p_2 loader, final h4.l onState, final h4.a_2 onError) {
    final var clock = new ValueFactory(21);
    this.scope = scope;
    this.loader = (Y3.i_2) loader;
    this.onState = onState;
    this.onError = onError;
    this.clock = clock;
    this.page = 2;
    this.canLoadMore = pageSize >= 10;
    this.active = true;
    this.lastRequest = Long.MIN_VALUE;
  }

  public final void maybeLoadNext() {
    if (started || !active || loading || !canLoadMore || ((Number) clock.b()).longValue() < lastRequest) {
      return;
    }
    loading = true;
    // Every request gets a new generation number, which is handed to RefreshJob.
    this.generation += 1;
    var requestGenerationLocal = generation;
    job = s4.B_2.v(scope, null, null, new RefreshJob(this, requestGenerationLocal, null), 3);
  }

  public final void setActive(boolean value) {
    active = value;
    if (value) {
      return;
    }
    // Bumping generation leaves a job started earlier holding an older number. Clearing job and
    // loading lets the next activation start a load.
    this.generation += 1;
    if (job != null) {
      job.g(null);
    }
    this.job = null;
    this.loading = false;
  }

}
